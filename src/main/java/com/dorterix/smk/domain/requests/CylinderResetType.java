/*
 * The two parts of a cylinder that a reset request can target.
 */
package com.dorterix.smk.domain.requests;

public enum CylinderResetType {
    KNOB,
    MOTOR_PIC,
}
