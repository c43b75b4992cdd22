/*
 * Completion message for a cylinder firmware update, holding reset and firmware details. toString
 * prints each value in single quotes, so an unset reference shows as 'null'.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.location.FirmwareVersion;

public class CylinderFirmwareUpdateFinishedMessage {
    /**
     * Primitive boolean, unlike the boxed Boolean flags below, so it reads false rather than null
     * when never assigned.
     */
    private boolean mediumResetNecessary;
    private FirmwareVersion currentFirmware;
    private FirmwareVersion newestFirmware;
    private Long timestamp;
    private Boolean isShort;
    private Boolean isWrongLockUnit;
    private Boolean cylinderInStateFirmwareUpdatePending;

    @Override
    public String toString() {
        return "CylinderFirmwareUpdateFinishedMessage{" +
                "mediumResetNecessary='" + mediumResetNecessary + "'" +
                ", currentFirmware='" + currentFirmware + "'" +
                ", newestFirmware='" + newestFirmware + "'" +
                ", timestamp='" + timestamp + "'" +
                ", isShort='" + isShort + "'" +
                ", cylinderInStateFirmwareUpdatePending='" + cylinderInStateFirmwareUpdatePending + "'" +
                ", isWrongLockUnit='" + isWrongLockUnit + "'" +
                '}';
    }
}
