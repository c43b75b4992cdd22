/*
 * Error message for a cylinder replacement that failed. It can carry the cylinder's number,
 * current firmware and type for reporting, or leave all three null.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.CylinderType;
import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.location.FirmwareVersion;

/**
 * Thrown when a cylinder replacement operation can't finish successfully.
 */
public class CylinderReplacementFailedMessage extends ErrorMessage {

    private final String cylinderNumber;
    private final FirmwareVersion currentFirmware;
    private final CylinderType cylinderType;

    /**
     * Creates a message without cylinder information.
     */
    public CylinderReplacementFailedMessage(ErrorCode errorCode) {
        // Delegates with all three details null, so toString prints cylinderNumber='null',
        // currentFirmware=null and cylinderType=null.
        this(errorCode, null, null, null);
    }

    public CylinderReplacementFailedMessage(ErrorCode errorCode, String cylinderNumber,
                                            FirmwareVersion currentFirmware, CylinderType cylinderType) {
        super(errorCode);
        this.cylinderNumber = cylinderNumber;
        this.currentFirmware = currentFirmware;
        this.cylinderType = cylinderType;
    }

    @Override
    public String toString() {
        return "CylinderReplacementFailedMessage{" +
                "errorCode=" + getErrorCode().getCode() +
                ", cylinderNumber='" + cylinderNumber + '\'' +
                ", currentFirmware=" + currentFirmware +
                ", cylinderType=" + cylinderType +
                '}';
    }
}
