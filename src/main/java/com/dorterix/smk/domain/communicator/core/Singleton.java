package com.dorterix.smk.domain.communicator.core;

/**
 * Poor man's singleton.
 */
public final class Singleton {

    private Singleton() {
        // no op
    }

    /**
     * The private constructor makes this the only instance the class creates.
     */
    public static final Singleton instance = new Singleton();

}
