/*
 * Request to reset part of a cylinder, carrying a perso identification token and a
 * CylinderResetType that the two is-methods test.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

public final class CylinderResetRequest implements Tagged {
    private final String persoIdentificationToken;
    private final CylinderResetType resetType;

    private CylinderResetRequest(String persoIdentificationToken, CylinderResetType resetType) {
        this.persoIdentificationToken = persoIdentificationToken;
        this.resetType = resetType;
    }

    public static CylinderResetRequest of(String persoIdentificationToken, CylinderResetType resetType) {
        return new CylinderResetRequest(persoIdentificationToken, resetType);
    }

    /**
     * Compares by identity, which is exact for enum constants; with a null resetType, both this
     * method and isMotorPicReset return false.
     */
    public boolean isKnobReset() {
        return resetType == CylinderResetType.KNOB;
    }

    public boolean isMotorPicReset() {
        return resetType == CylinderResetType.MOTOR_PIC;
    }

    public String getPersoIdentificationToken() {
        return persoIdentificationToken;
    }

    @Override
    public String toString() {
        return "CylinderResetRequest{" +
                "persoIdentificationToken='" + persoIdentificationToken + '\'' +
                ", resetType=" + resetType +
                '}';
    }
}
