/*
 * Singleton completion message for a component assignment; the private constructor leaves INSTANCE
 * as the only instance, and toString prints just the simple class name.
 */
package com.dorterix.smk.domain.cylinder.message;

public final class ComponentAssignmentFinishedMessage {
    public static final ComponentAssignmentFinishedMessage INSTANCE = new ComponentAssignmentFinishedMessage();

    private ComponentAssignmentFinishedMessage() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
