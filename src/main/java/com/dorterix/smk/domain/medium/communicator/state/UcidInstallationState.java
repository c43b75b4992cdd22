/*
 * A state for installing a Ucid over an APDU exchange, using the entry, exit and APDU handling of
 * ApduExchangeState. It ends the operation on a finished message, a failed message or a Singleton.
 * Each handler switches the controller to the waiting state first and only then reports to the
 * callback.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.cylinder.message.UcidInstallationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.UcidInstallationFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;

public final class UcidInstallationState extends ApduExchangeState {

    private final MasterStatusCallback callback;

    public UcidInstallationState(MasterStatusCallback callback, ClientStateMachineController controller) {
        super(controller);
        this.callback = callback;
    }

    @Override
    public void process(UcidInstallationFinishedMessage message) {
        getController().enterWaitingForActionState();
        // The callback gets the Ucid carried by the finished message.
        callback.ucidInstallationFinished(message.getUcid());
    }

    @Override
    public void process(UcidInstallationFailedMessage message) {
        getController().enterWaitingForActionState();
        callback.operationFailed(message.getErrorCode());
    }

    /**
     * A Singleton arriving in this state is reported as APPLET_CONNECTION_CLOSED_UNEXPECTEDLY,
     * because the installation cannot have completed.
     */
    @Override
    public void process(Singleton singleton) {
        getController().enterWaitingForActionState();
        callback.operationFailed(ErrorCode.APPLET_CONNECTION_CLOSED_UNEXPECTEDLY);
    }

}
