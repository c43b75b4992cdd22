/*
 * Session contract with two methods: one takes a Medium and one initializes. It also holds an enum
 * of synchronization kinds, each tied to a fixed integer code from 0 to 3.
 */
package com.dorterix.smk.apdu;

import com.dorterix.smk.domain.medium.communicator.Medium;

public interface CardSession {
    void setMedium(Medium medium);

    void initialize();

    public static enum SynchronizationType {
        UNSPECIFIED(0),
        KEY_RING_LOG_SYNCHRONIZATION(1),
        AUTHORIZATION_KEY_SYNCHRONIZATION(2),
        CYLINDER_LOG_SYNCHRONIZATION(3);

        private final int code;

        private SynchronizationType(int code) {
            this.code = code;
        }
    }

}
