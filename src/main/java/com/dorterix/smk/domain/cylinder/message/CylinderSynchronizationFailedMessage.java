/*
 * Error message for a failed cylinder synchronization, which may also flag a firmware update or a
 * replacement run. Three constructors chain toward the six-argument one, which alone calls the
 * superclass and sets every field. Values a shorter constructor leaves out become false or null.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.CylinderType;
import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.location.FirmwareVersion;

/**
 * Thrown when a cylinder synchronization can't finish successfully.
 */
public final class CylinderSynchronizationFailedMessage extends ErrorMessage {

    private final String cylinderNumber;
    private final boolean isFirmwareUpdate;
    private final boolean isReplacement;
    private final FirmwareVersion currentFirmware;
    private final CylinderType cylinderType;

    /**
     * Creates a message without cylinder information.
     */
    public CylinderSynchronizationFailedMessage(ErrorCode errorCode) {
        // Error code only: both flags are false and the cylinder type is null, passed on through
        // the four-argument constructor.
        this(errorCode, false, false, null);
    }

    public CylinderSynchronizationFailedMessage(ErrorCode errorCode, final boolean isFirmwareUpdate,
                                                final boolean isReplacement, CylinderType cylinderType) {
        // Leaves the cylinder number and current firmware null. For example, new
        // CylinderSynchronizationFailedMessage(code, true, false, type) prints
        // cylinderNumber='null' and currentFirmware=null.
        this(errorCode, isFirmwareUpdate, isReplacement, null, null, cylinderType);
    }

    public CylinderSynchronizationFailedMessage(ErrorCode errorCode, final boolean isFirmwareUpdate,
                                                final boolean isReplacement, String cylinderNumber,
                                                FirmwareVersion currentFirmware, CylinderType cylinderType) {
        super(errorCode);
        this.cylinderNumber = cylinderNumber;
        this.isFirmwareUpdate = isFirmwareUpdate;
        this.isReplacement = isReplacement;
        this.currentFirmware = currentFirmware;
        this.cylinderType = cylinderType;
    }

    @Override
    public String toString() {
        return "CylinderSynchronizationFailedMessage{" +
                "errorCode=" + getErrorCode().getCode() +
                ", cylinderNumber='" + cylinderNumber + '\'' +
                ", isFirmwareUpdate=" + isFirmwareUpdate +
                ", isReplacement=" + isReplacement +
                ", currentFirmware=" + currentFirmware +
                ", cylinderType=" + cylinderType +
                '}';
    }
}
