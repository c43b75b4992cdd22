/*
 * Failure message for a cylinder personalization, carrying an ErrorCode, the UpdateFileType step
 * it refers to, and a Result holding the newest FirmwareVersion.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.location.FirmwareVersion;
import com.dorterix.smk.util.Result;

public final class CylinderPersonalizationFailedMessage extends ErrorMessage {
    private UpdateFileType processStep;
    private Result<FirmwareVersion> newestFirmware;

    public CylinderPersonalizationFailedMessage(ErrorCode errorCode) {
        super(errorCode);
    }

    @Override
    public String toString() {
        // Calls getCode directly, so a null error code throws NullPointerException here.
        return "CylinderPersonalizationFailedMessage{" +
                "errorCode=" + getErrorCode().getCode() +
                ", processStep=" + processStep +
                ", newestFirmware=" + newestFirmware +
                '}';
    }
}
