package com.dorterix.smk.domain.communicator.core;

/**
 * Any enum can implement this with no extra code, since every enum already defines name().
 */
public interface Named {

    /**
     * Returns the name of the object. For enum types, this is usually the enum constant name.
     */
    String name();

}
