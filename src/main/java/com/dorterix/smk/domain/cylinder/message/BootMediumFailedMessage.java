/*
 * Failure message for booting a medium, carrying only an ErrorCode; toString prints the code
 * object itself, so a null code shows as null rather than throwing.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.domain.communicator.core.ErrorCode;

public class BootMediumFailedMessage extends ErrorMessage {
    public BootMediumFailedMessage(ErrorCode errorCode) {
        super(errorCode);
    }

    @Override
    public String toString() {
        return "BootMediumFailedMessage{" +
                "errorId=" + getErrorCode() +
                '}';
    }
}
