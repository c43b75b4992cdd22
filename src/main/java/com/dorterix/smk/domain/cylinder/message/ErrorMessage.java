package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.domain.communicator.core.ErrorCode;

/**
 * Base for failure messages. Each carries one ErrorCode, and subclasses whose toString calls
 * getCode() need it non-null.
 */
public abstract class ErrorMessage {
    private final ErrorCode errorCode;

    public ErrorMessage(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * For failures that carry no error code; getErrorCode() then returns null.
     */
    protected ErrorMessage() {
        this(null);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
