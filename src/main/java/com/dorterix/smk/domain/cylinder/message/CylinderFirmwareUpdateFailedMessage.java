/*
 * Failure message for a cylinder firmware update, carrying an ErrorCode plus cylinder and firmware
 * details that toString lists in full.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.CylinderType;
import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.location.FirmwareVersion;

public class CylinderFirmwareUpdateFailedMessage extends ErrorMessage {
    private boolean isReplacement;
    private String cylinderNumber;
    private FirmwareVersion currentFirmware;
    private FirmwareVersion newestFirmware;
    private long timestamp;
    /**
     * Boxed Boolean, like isWrongLockUnit and isShort, so it can be null as well as true or false;
     * toString then prints null.
     */
    private Boolean isFake;
    private Boolean isWrongLockUnit;
    private Boolean isShort;
    private CylinderType cylinderType;

    public CylinderFirmwareUpdateFailedMessage(ErrorCode errorCode) {
        super(errorCode);
    }

    @Override
    public String toString() {
        // getCode is called on the error code, so a message built with a null code throws
        // NullPointerException here.
        return "CylinderFirmwareUpdateFailedMessage{" +
                "errorCode=" + getErrorCode().getCode() +
                ", isReplacement=" + isReplacement +
                ", cylinderNumber='" + cylinderNumber + '\'' +
                ", currentFirmware=" + currentFirmware +
                ", newestFirmware=" + newestFirmware +
                ", timestamp=" + timestamp +
                ", isFake=" + isFake +
                ", isWrongLockUnit=" + isWrongLockUnit +
                ", isShort=" + isShort +
                ", cylinderType=" + cylinderType +
                '}';
    }
}
