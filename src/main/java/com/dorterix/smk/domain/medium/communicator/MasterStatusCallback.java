package com.dorterix.smk.domain.medium.communicator;

import com.dorterix.smk.domain.communicator.core.ErrorCode;

/**
 * Reports the outcome of each medium operation; most operations have a finished method, and some
 * also have a failed one.
 */
public interface MasterStatusCallback {

    void keyRingPersonalizationFinished();

    /**
     * Success and failure can arrive here as well as through cylinderPersonalizationFailed.
     */
    void cylinderPersonalizationFinished(boolean isSuccessful, String message);

    void cylinderPersonalizationFailed(ErrorCode errorCode, String cylinderType);

    void cylinderTimeSynchronizationFinished();

    void cylinderBlacklistSynchronizationFinished();

    void cylinderWhitelistSynchronizationFinished();

    void cylinderSynchronizationFinished(String message);

    void keyRingSynchronizationFinished(String message);

    void cylinderTestFinished(String message);

    void cylinderTestFailed(ErrorCode errorCode, String message);

    void keyRingTestFinished(String message);

    void keyRingTestFailed(ErrorCode errorCode, String message);

    void bootMediumFinished(boolean isSuccessful);

    void ucidInstallationFinished(String message);

    void keyRingAssignmentFinished();

    void cylinderAssignmentFinished();

    void cylinderFirmwareUpdateFinished(boolean isSuccessful, String message);

    void cylinderFirmwareUpdateFailed(ErrorCode errorCode, String message);

    void readCylinderFirmwareInfoFinished(String message);

    void keyRingAppletUpdateFinished(String message);

    void cylinderKnobReplacementFinished(Long l);

    void knobResetFinished();

    void motorPicResetFinished();

    /**
     * Failure report carrying only an error code, with no message or cylinder type.
     */
    void operationFailed(ErrorCode errorCode);
}
