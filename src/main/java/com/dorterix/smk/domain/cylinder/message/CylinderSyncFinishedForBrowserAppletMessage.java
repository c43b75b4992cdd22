/*
 * Result of a cylinder synchronization for the browser applet: the current, database and newest
 * firmware versions plus state flags. As in the firmware-info result, there is no constructor or
 * setter, and only toString reads the fields.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.location.FirmwareVersion;

public final class CylinderSyncFinishedForBrowserAppletMessage {

    private  FirmwareVersion currentFirmware;
    private  FirmwareVersion dbFirmware;
    private  FirmwareVersion newestFirmware;
    private  boolean isShort;
    private  boolean isTestPending;
    private  boolean isFake;
    /**
     * Boxed, so it may be null, unlike the primitive flags, which default to false.
     */
    private Boolean isWrongLockUnit;


    @Override
    public String toString() {
        return "CylinderSyncFinishedForBrowserAppletMessage{" +
                "currentFirmware=" + currentFirmware +
                ", dbFirmware=" + dbFirmware +
                ", newestFirmware=" + newestFirmware +
                ", isShort=" + isShort +
                ", isTestPending=" + isTestPending +
                ", isFake=" + isFake +
                ", isWrongLockUnit=" + isWrongLockUnit +
                '}';
    }
}
