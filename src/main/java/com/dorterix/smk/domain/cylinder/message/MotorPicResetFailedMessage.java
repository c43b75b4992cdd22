/*
 * Failure message for a motor PIC reset, carrying only an ErrorCode; toString calls getCode on it,
 * so the code must not be null.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.domain.communicator.core.ErrorCode;

public class MotorPicResetFailedMessage extends ErrorMessage {

    public MotorPicResetFailedMessage(ErrorCode errorCode) {
        super(errorCode);
    }

    @Override
    public String toString() {
        return "MotorPicResetFailedMessage{" +
                "errorId=" + getErrorCode().getCode() +
                '}';
    }
}
