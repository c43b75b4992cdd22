/*
 * Failure message for a key ring personalization, carrying only an ErrorCode; toString prints the
 * code object itself, so a null code shows as null.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.domain.communicator.core.ErrorCode;

public final class KeyRingPersonalizationFailedMessage extends ErrorMessage {

    public KeyRingPersonalizationFailedMessage(ErrorCode errorCode) {
        super(errorCode);
    }

    @Override
    public String toString() {
        return "KeyRingPersonalizationFailedMessage{" +
                "errorId=" + getErrorCode() +
                '}';
    }
}
