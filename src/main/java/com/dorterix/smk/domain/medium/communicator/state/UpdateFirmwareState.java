/*
 * A state for both cylinder firmware updates and key ring applet updates, since
 * WaitingForActionState enters it for either action. It reuses the APDU exchange of
 * ApduExchangeState. Result messages end the operation by first switching the controller back to
 * the waiting state and then calling the matching callback method. Some intermediate messages are
 * overridden with empty bodies, so the state stays active and nothing is reported.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.cylinder.message.CylinderResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.ComponentAssignmentFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingSynchronizationFailedMessage;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderFirmwareUpdateFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderFirmwareUpdateFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderSyncFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletKeyRingUpdateFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletKeyRingUpdateFinishedMessage;

public class UpdateFirmwareState extends ApduExchangeState {

    private final MasterStatusCallback callback;

    public UpdateFirmwareState(MasterStatusCallback callback, ClientStateMachineController controller) {
        super(controller);
        this.callback = callback;
    }

    @Override
    public void process(AppletCylinderFirmwareUpdateFinishedMessage message) {
        getController().enterWaitingForActionState();
        // Passes the message's flag saying whether the medium must be reset, together with the
        // cylinder details as JSON.
        callback.cylinderFirmwareUpdateFinished(message.isMediumResetNecessary(), message.getCylinderDetailsAsJson());
    }

    @Override
    public void process(AppletCylinderFirmwareUpdateFailedMessage message) {
        getController().enterWaitingForActionState();
        callback.cylinderFirmwareUpdateFailed(message.getErrorCode(), message.getCylinderDetailsAsJson());
    }

    @Override
    public void process(AppletKeyRingUpdateFinishedMessage message) {
        getController().enterWaitingForActionState();
        callback.keyRingAppletUpdateFinished(message.getDetailsAsJson());
    }

    /**
     * A key ring failure carries no details, so it is reported through the generic operationFailed
     * with only its error code.
     */
    @Override
    public void process(AppletKeyRingUpdateFailedMessage message) {
        getController().enterWaitingForActionState();
        callback.operationFailed(message.getErrorCode());
    }

    /**
     * This handler, and the two after it, leave the state and the callback untouched, so the
     * exchange goes on.
     */
    @Override
    public void process(ComponentAssignmentFinishedMessage message) {
        // ignored in this state
    }

    @Override
    public void process(KeyRingResetFinishedMessage message) {
        // ignored in this state
    }

    @Override
    public void process(CylinderResetFinishedMessage message) {
        // ignored in this state
    }

    /**
     * A sync-finished message is reported through the firmware-finished callback, with false in
     * the place where the firmware-finished handler passes isMediumResetNecessary.
     */
    @Override
    public void process(AppletCylinderSyncFinishedMessage message) {
        getController().enterWaitingForActionState();
        callback.cylinderFirmwareUpdateFinished(false, message.getCylinderDetailsAsJson());
    }

    /**
     * A Singleton here means the exchange ended without a result message, so it is reported as
     * APPLET_CONNECTION_CLOSED_UNEXPECTEDLY.
     */
    @Override
    public void process(Singleton singleton) {
        getController().enterWaitingForActionState();
        callback.operationFailed(ErrorCode.APPLET_CONNECTION_CLOSED_UNEXPECTEDLY);
    }

    @Override
    public void process(KeyRingSynchronizationFailedMessage message) {
        getController().enterWaitingForActionState();
        callback.operationFailed(message.getErrorCode());
    }
}
