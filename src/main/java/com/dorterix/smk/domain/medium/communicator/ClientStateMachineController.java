/*
 * Controls the client state machine. It has one enter method per state, from boot medium through
 * cylinder reset, plus methods that open communication, open it on an alternative port, close it
 * and dispatch a tagged message.
 */
package com.dorterix.smk.domain.medium.communicator;

import com.dorterix.smk.domain.communicator.core.Tagged;
import com.dorterix.smk.domain.medium.communicator.context.StateMachineContext;

public interface ClientStateMachineController {

    void enterBootMediumState();

    void enterUcidInstallationState();

    void enterPersonalizationState();

    void enterCylinderTestState();

    void enterFirmwareUpdateState();

    void enterSynchronizationState();

    void enterAssignmentState();

    void enterWaitingForActionState();

    void enterKeyRingTestState();

    void enterCylinderReplacementState();

    void enterCylinderReadFirmwareInfoState();

    void enterResetCylinderState();

    void establishCommunication();

    void establishCommunicationToAlternativePort();

    void terminateCommunication();

    void dispatchMessage(Tagged message);

    /**
     * Returns the StateMachineContext the controller works with.
     */
    StateMachineContext context();
}
