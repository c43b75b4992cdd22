/*
 * Failure message for the Ucid installation, carrying only an ErrorCode; toString prints the code
 * object itself, so a null code shows as null.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.domain.communicator.core.ErrorCode;

public final class UcidInstallationFailedMessage extends ErrorMessage {

    public UcidInstallationFailedMessage(ErrorCode errorCode) {
        super(errorCode);
    }

    @Override
    public String toString() {
        return "UcidInstallationFailedMessage{" +
                "errorId=" + getErrorCode() +
                '}';
    }
}
