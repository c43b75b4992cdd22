/*
 * Failure message for a knob reset, carrying only an ErrorCode; toString calls getCode on it, so
 * the code must not be null.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.domain.communicator.core.ErrorCode;

public class KnobResetFailedMessage extends ErrorMessage {
    public KnobResetFailedMessage(ErrorCode errorCode) {
        super(errorCode);
    }

    @Override
    public String toString() {
        return "KnobResetFailedMessage{" +
                "errorId=" + getErrorCode().getCode() +
                '}';
    }
}
