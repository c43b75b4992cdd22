/*
 * Stateless marker for a finished cylinder reset; the private constructor leaves INSTANCE as the
 * only object.
 */
package com.dorterix.smk.domain.cylinder.message;

public final class CylinderResetFinishedMessage {

    public static final CylinderResetFinishedMessage INSTANCE = new CylinderResetFinishedMessage();

    private CylinderResetFinishedMessage() {
        // noop
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
