/*
 * Failure message for a key ring synchronization, carrying an ErrorCode, whether a CAP update was
 * involved, and the medium identifier.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.domain.communicator.core.ErrorCode;

public final class KeyRingSynchronizationFailedMessage extends ErrorMessage {
    private final boolean isCapUpdate;
    private final String mediumIdentifier;

    public KeyRingSynchronizationFailedMessage(ErrorCode errorCode) {
        // Chains to the three-argument constructor with isCapUpdate false and a null
        // mediumIdentifier.
        this(errorCode, false);
    }

    public KeyRingSynchronizationFailedMessage(ErrorCode errorCode, boolean isCapUpdate) {
        this(errorCode, isCapUpdate, null);
    }

    public KeyRingSynchronizationFailedMessage(ErrorCode errorCode, boolean isCapUpdate, String mediumIdentifier) {
        super(errorCode);
        this.isCapUpdate = isCapUpdate;
        this.mediumIdentifier = mediumIdentifier;
    }

    @Override
    public String toString() {
        // getCode is called on the error code, so a null code throws NullPointerException; a null
        // mediumIdentifier prints as 'null'.
        return "KeyRingSynchronizationFailedMessage{" + "errorCode='" + getErrorCode().getCode() + "', " +
                "isCapUpdate='" + isCapUpdate + "', " + "mediumIdentifier='" + mediumIdentifier + "'}";
    }
}
