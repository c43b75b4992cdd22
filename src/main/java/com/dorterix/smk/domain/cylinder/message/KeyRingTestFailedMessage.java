/*
 * Failure message for a key ring test, carrying an ErrorCode together with the current CAP file
 * versions as JSON, a CAP-update flag and the medium identifier.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.domain.communicator.core.ErrorCode;

public final class KeyRingTestFailedMessage extends ErrorMessage {
    private final String currentCapFileVersionAsJson;
    private final boolean isCapUpdate;
    private final String mediumIdentifier;

    public KeyRingTestFailedMessage(ErrorCode errorCode, String currentCapFileVersionAsJson) {
        // Short form for callers without CAP-update details: isCapUpdate is false and
        // mediumIdentifier is null.
        this(errorCode, currentCapFileVersionAsJson, false, null);
    }

    public KeyRingTestFailedMessage(ErrorCode errorCode, String currentCapFileVersionAsJson, boolean isCapUpdate,
                                    String mediumIdentifier) {
        super(errorCode);
        this.currentCapFileVersionAsJson = currentCapFileVersionAsJson;
        this.isCapUpdate = isCapUpdate;
        this.mediumIdentifier = mediumIdentifier;
    }

    public String getCurrentCapFileVersionAsJson() {
        return currentCapFileVersionAsJson;
    }

    @Override
    public String toString() {
        // Uses getErrorCode() without calling getCode, so unlike the synchronization failure
        // message, this prints a null code as 'null' instead of throwing.
        return "KeyRingTestFailedMessage{" +
                "currentCapFileVersionAsJson='" + currentCapFileVersionAsJson + '\'' + ", isCapUpdate='" + isCapUpdate + '\'' +
                ", mediumIdentifier='" + mediumIdentifier + '\'' + ", getErrorCode()='" + getErrorCode() + '\'' +
                '}';
    }
}
