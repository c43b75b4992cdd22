/*
 * Stateless marker for a finished key ring reset; the private constructor leaves INSTANCE as the
 * only object.
 */
package com.dorterix.smk.domain.cylinder.message;

public final class KeyRingResetFinishedMessage {

    public static final KeyRingResetFinishedMessage INSTANCE = new KeyRingResetFinishedMessage();

    private KeyRingResetFinishedMessage() {
        // noop
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
