/*
 * Error message for a failed read of a cylinder's firmware information; it adds no fields beyond
 * the error code handed to its superclass.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.domain.communicator.core.ErrorCode;

public final class CylinderReadFirmwareInfoFailedMessage extends ErrorMessage {

    public CylinderReadFirmwareInfoFailedMessage(ErrorCode errorCode) {
        super(errorCode);
    }

    @Override
    public String toString() {
        return "CylinderReadFirmwareInfoFailedMessage{" +
                "errorCode=" + getErrorCode() +
                '}';
    }
}
