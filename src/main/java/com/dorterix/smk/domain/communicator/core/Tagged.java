package com.dorterix.smk.domain.communicator.core;

/**
 * Marker interface.
 */
public interface Tagged {
    
}
