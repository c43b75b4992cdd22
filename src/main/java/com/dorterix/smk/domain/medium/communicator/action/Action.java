package com.dorterix.smk.domain.medium.communicator.action;

/**
 * Marker type for the medium actions; it declares no methods.
 */
public interface Action {
  // marker interface
}
