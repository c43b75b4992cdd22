/*
 * Completion message for a knob reset; it carries no data.
 */
package com.dorterix.smk.domain.cylinder.message;

public class KnobResetFinishedMessage {
    public KnobResetFinishedMessage() {
    }

    @Override
    public String toString() {
        return "KnobResetFinishedMessage{}";
    }
}
