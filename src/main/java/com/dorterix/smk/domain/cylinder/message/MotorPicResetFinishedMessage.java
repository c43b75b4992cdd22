/*
 * Completion message for a motor PIC reset; it carries no data.
 */
package com.dorterix.smk.domain.cylinder.message;

public class MotorPicResetFinishedMessage {
    public MotorPicResetFinishedMessage() {
    }

    @Override
    public String toString() {
        return "MotorPicResetFinishedMessage{}";
    }
}
