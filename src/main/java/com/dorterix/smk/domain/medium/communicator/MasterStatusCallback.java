/*
 * Callbacks that report the outcome of medium operations, one method for each finished or failed
 * operation. Cylinder results arrive as JSON details and key ring results as cap file versions in
 * JSON. Four failure methods pass an ErrorCode together with JSON details, while operationFailed
 * passes the code alone.
 */
package com.dorterix.smk.domain.medium.communicator;

import com.dorterix.smk.domain.communicator.core.ErrorCode;

public interface MasterStatusCallback {

    void keyRingPersonalizationFinished();

    /**
     * The flag tells whether the cylinder needs a reset; failures arrive through
     * cylinderPersonalizationFailed.
     */
    void cylinderPersonalizationFinished(boolean resetNecessary, String cylinderDetailsAsJson);

    void cylinderPersonalizationFailed(ErrorCode errorCode, String cylinderDetailsAsJson);

    void cylinderTimeSynchronizationFinished();

    void cylinderBlacklistSynchronizationFinished();

    void cylinderWhitelistSynchronizationFinished();

    void cylinderSynchronizationFinished(String cylinderDetailsAsJson);

    /**
     * Key ring results carry cap file versions as JSON rather than cylinder details.
     */
    void keyRingSynchronizationFinished(String capFileVersionsAsJson);

    void cylinderTestFinished(String cylinderDetailsAsJson);

    void cylinderTestFailed(ErrorCode errorCode, String cylinderDetailsAsJson);

    void keyRingTestFinished(String capFileVersionsAsJson);

    void keyRingTestFailed(ErrorCode errorCode, String currentCapFileVersionAsJson);

    /**
     * The flag tells whether the medium must be reset afterwards.
     */
    void bootMediumFinished(boolean mediumResetNecessary);

    /**
     * Receives the installed UCID as a string.
     */
    void ucidInstallationFinished(String ucid);

    void keyRingAssignmentFinished();

    void cylinderAssignmentFinished();

    /**
     * Carries the same mediumResetNecessary flag as bootMediumFinished, next to the cylinder
     * details.
     */
    void cylinderFirmwareUpdateFinished(boolean mediumResetNecessary, String cylinderDetailsAsJson);

    void cylinderFirmwareUpdateFailed(ErrorCode errorCode, String cylinderDetailsAsJson);

    void readCylinderFirmwareInfoFinished(String cylinderDetailsAsJson);

    void keyRingAppletUpdateFinished(String detailsAsJson);

    /**
     * A boxed Long, so the id may be null, unlike the primitive long in
     * CylinderReplacementFinishedMessage.
     */
    void cylinderKnobReplacementFinished(Long cylinderId);

    void knobResetFinished();

    void motorPicResetFinished();

    /**
     * Failure report carrying only an error code, with no details.
     */
    void operationFailed(ErrorCode errorCode);
}
