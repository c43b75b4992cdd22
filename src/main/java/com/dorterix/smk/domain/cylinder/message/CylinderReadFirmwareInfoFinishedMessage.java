/*
 * Result of a successful cylinder firmware read: the current, database and newest firmware
 * versions plus flags about the cylinder's state. The class has no constructor or setters, and
 * only toString reads the fields, so each one keeps its default unless it is set from outside this
 * code.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.location.FirmwareVersion;

public final class CylinderReadFirmwareInfoFinishedMessage {

    private  FirmwareVersion currentFirmware;
    private  FirmwareVersion dbFirmware;
    private  FirmwareVersion newestFirmware;
    private  boolean isShort;
    private  boolean isFake;
    /**
     * Boxed Boolean, unlike the other flags, so it can be null, and toString then prints null
     * instead of true or false.
     */
    private Boolean isWrongLockUnit;
    private  boolean isPersoStateTestPending;
    private  boolean firmwareUpdatePending;
    private  boolean notEligibleForAddAction;

    @Override
    public String toString() {
        return "CylinderReadFirmwareInfoFinishedMessage{" +
                "currentFirmware=" + currentFirmware +
                ", dbFirmware=" + dbFirmware +
                ", newestFirmware=" + newestFirmware +
                ", isShort=" + isShort +
                ", isFake=" + isFake +
                ", isWrongLockUnit=" + isWrongLockUnit +
                ", isPersoStateTestPending=" + isPersoStateTestPending +
                ", firmwareUpdatePending=" + firmwareUpdatePending +
                ", notEligibleForAddAction=" + notEligibleForAddAction +
                '}';
    }
}
