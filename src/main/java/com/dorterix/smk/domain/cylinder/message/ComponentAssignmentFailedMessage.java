/*
 * Failure message for a component assignment, pairing an ErrorCode with a cylinder type.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.CylinderType;
import com.dorterix.smk.domain.communicator.core.ErrorCode;

public final class ComponentAssignmentFailedMessage extends ErrorMessage {
    private final CylinderType cylinderType;

    /**
     * Private, so instances come only from the two factories below, and both of them pass null for
     * cylinderType.
     */
    private ComponentAssignmentFailedMessage(ErrorCode errorCode, CylinderType cylinderType) {
        super(errorCode);
        this.cylinderType = cylinderType;
    }

    public static ComponentAssignmentFailedMessage of(ErrorCode errorCode) {
        return new ComponentAssignmentFailedMessage(errorCode, null);
    }

    public static ComponentAssignmentFailedMessage ofUnknownType(ErrorCode errorCode) {
        return new ComponentAssignmentFailedMessage(errorCode, null);
    }

    @Override
    public String toString() {
        // Calls getCode on the error code, so a message built with a null code throws
        // NullPointerException here.
        return "ComponentAssignmentFailedMessage{" +
                "errorCode=" + getErrorCode().getCode() +
                ", cylinderType=" + cylinderType +
                '}';
    }
}
