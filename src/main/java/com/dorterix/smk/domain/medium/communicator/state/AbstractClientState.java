/*
 * Gives every client state a default for each input of State, so a concrete state overrides only
 * the inputs it accepts and inherits a throw for all the others. Each default hands its input to
 * one private helper that raises IllegalStateException naming the input and the state. The other
 * members are thin delegates to the single controller passed at construction. Subclasses use them
 * to open the backend connection, on the usual or the alternative port, and to send tagged
 * messages. Because the field is private, these delegates and getController are the only way
 * subclasses reach the controller.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.communicator.core.Tagged;
import com.dorterix.smk.domain.communicator.core.message.GenericMessage;
import com.dorterix.smk.domain.cylinder.message.ApduRequest;
import com.dorterix.smk.domain.cylinder.message.BootMediumFailedMessage;
import com.dorterix.smk.domain.cylinder.message.BootMediumFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.BrowserAppletKeyCardAssignmentFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.ComponentAssignmentFailedMessage;
import com.dorterix.smk.domain.cylinder.message.ComponentAssignmentFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderFirmwareUpdateFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderFirmwareUpdateFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderPersonalizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderPersonalizationFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderReadFirmwareInfoFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderReadFirmwareInfoFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderReplacementFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderReplacementFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderSyncFinishedForBrowserAppletMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderSynchronizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderTestFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderTestSuccessMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingAppletUpdateFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingAppletUpdateFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingPersonalizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingPersonalizationFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingSynchronizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingSynchronizationFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingTestFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingTestSuccessMessage;
import com.dorterix.smk.domain.cylinder.message.KnobResetFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KnobResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.MotorPicResetFailedMessage;
import com.dorterix.smk.domain.cylinder.message.MotorPicResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.OpaqueMessage;
import com.dorterix.smk.domain.cylinder.message.UcidInstallationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.UcidInstallationFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.action.AssignCylinderAction;
import com.dorterix.smk.domain.medium.communicator.action.AssignKeyRingAction;
import com.dorterix.smk.domain.medium.communicator.action.BootMediumAction;
import com.dorterix.smk.domain.medium.communicator.action.PersonalizeCylinderAction;
import com.dorterix.smk.domain.medium.communicator.action.PersonalizeKeyRingAction;
import com.dorterix.smk.domain.medium.communicator.action.PersonalizeUcidAction;
import com.dorterix.smk.domain.medium.communicator.action.ReadCylinderFirmwareInfoAction;
import com.dorterix.smk.domain.medium.communicator.action.ReplaceCylinderAction;
import com.dorterix.smk.domain.medium.communicator.action.ResetCylinderAction;
import com.dorterix.smk.domain.medium.communicator.action.SynchronizeCylinderAction;
import com.dorterix.smk.domain.medium.communicator.action.SynchronizeKeyRingAction;
import com.dorterix.smk.domain.medium.communicator.action.TestCylinderAction;
import com.dorterix.smk.domain.medium.communicator.action.TestKeyRingAction;
import com.dorterix.smk.domain.medium.communicator.action.UpdateCylinderFirmwareAction;
import com.dorterix.smk.domain.medium.communicator.action.UpdateKeyRingAppletAction;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderFirmwareUpdateFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderFirmwareUpdateFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderPersonalizationFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderPersonalizationFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderReadFirmwareInfoFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderSyncFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderSyncFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderTestFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderTestSuccessMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletKeyRingUpdateFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletKeyRingUpdateFinishedMessage;

/**
 * Base of the client states. It holds the controller and the steps every state takes with it
 * (opening the backend connection, sending a message). Each input a state does not override is
 * unexpected there: it throws, so a caller learns of it instead of the input being dropped. An
 * action thrown back this way is reported by CardProxy as a failure of that operation; a backend
 * message thrown back makes BackendMessageHandler close the connection, which the current state
 * then handles as a closed connection.
 */
public abstract class AbstractClientState implements State {

    /**
     * Set once by the constructor and shared by all the helpers below; subclasses cannot reassign
     * or read it directly.
     */
    private final ClientStateMachineController controller;

    /**
     * The controller is stored as given, without a check, and stays bound to this state for its
     * whole life, so one state object serves one controller.
     */
    protected AbstractClientState(ClientStateMachineController controller) {
        this.controller = controller;
    }

    /**
     * Gives subclasses the same controller instance the three delegates below use, for calls those
     * delegates do not cover.
     */
    protected ClientStateMachineController getController() {
        return controller;
    }

    /**
     * Opens the backend connection on the usual port through the controller; nothing here catches,
     * so any exception from the controller reaches the calling state.
     */
    protected void establishCommunication() {
        controller.establishCommunication();
    }

    /**
     * Same as establishCommunication but through the controller's alternative-port call; this
     * class keeps no record of which port was used, so the calling state must know it.
     */
    protected void establishCommunicationToAlternativePort() {
        controller.establishCommunicationToAlternativePort();
    }

    /**
     * Every outgoing message goes through the controller's dispatchMessage; any exception it
     * throws surfaces in the process method of the state that called this.
     */
    protected void dispatch(Tagged message) {
        controller.dispatchMessage(message);
    }

    /**
     * The simple class name of the concrete state is used in the unexpected-input message; an
     * anonymous subclass has an empty simple name, so its message would end with "in state ".
     */
    @Override
    public String name() {
        return getClass().getSimpleName();
    }

    /**
     * Always throws, so no default process body here ever returns normally. The message is the
     * input's toString followed by the state name; for example, a null input in a state class
     * named ExampleState reads "null is not expected in state ExampleState".
     */
    private void unexpected(Object input) {
        throw new IllegalStateException(input + " is not expected in state " + name());
    }

    /**
     * As with every overload here, the declared type of the argument at the call site, not its
     * runtime class, decides which process body is entered.
     */
    @Override
    public void process(ApduRequest message) {
        unexpected(message);
    }

    /**
     * A state that overrides only specific message overloads still throws here for GenericMessage
     * input, because Java selects this overload whenever the caller holds the message as a
     * GenericMessage.
     */
    @Override
    public void process(GenericMessage message) {
        unexpected(message);
    }

    /**
     * From here to the action overloads, each body covers one backend outcome message, most of
     * them in finished/failed or success/failed pairs; overriding only one side of a pair leaves
     * the other outcome throwing in that state.
     */
    @Override
    public void process(KeyRingSynchronizationFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(BrowserAppletKeyCardAssignmentFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(OpaqueMessage message) {
        unexpected(message);
    }

    @Override
    public void process(CylinderPersonalizationFinishedMessage message) {
        unexpected(message);
    }

    /**
     * CylinderResetFinishedMessage and KeyRingResetFinishedMessage have no failed counterpart
     * among these overloads, so only their finished message can be overridden here.
     */
    @Override
    public void process(CylinderResetFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(ComponentAssignmentFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(CylinderSyncFinishedForBrowserAppletMessage message) {
        unexpected(message);
    }

    @Override
    public void process(KeyRingResetFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(KeyRingPersonalizationFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(UcidInstallationFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(BootMediumFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(KeyRingSynchronizationFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(ComponentAssignmentFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(CylinderPersonalizationFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(CylinderSynchronizationFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(KeyRingPersonalizationFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(UcidInstallationFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(BootMediumFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(KeyRingTestSuccessMessage message) {
        unexpected(message);
    }

    @Override
    public void process(KeyRingTestFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(CylinderTestSuccessMessage message) {
        unexpected(message);
    }

    @Override
    public void process(CylinderTestFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(CylinderFirmwareUpdateFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(CylinderFirmwareUpdateFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(KeyRingAppletUpdateFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(KeyRingAppletUpdateFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(CylinderReplacementFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(CylinderReplacementFailedMessage message) {
        unexpected(message);
    }

    /**
     * Reading cylinder firmware info has both a finished and a failed overload, while its browser
     * counterpart below has only a finished one.
     */
    @Override
    public void process(CylinderReadFirmwareInfoFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(CylinderReadFirmwareInfoFailedMessage message) {
        unexpected(message);
    }

    /**
     * The Applet-prefixed overloads take the browser server message types from a separate package;
     * they are distinct types from the similarly named cylinder messages above, so overriding one
     * does not handle the other.
     */
    @Override
    public void process(AppletCylinderFirmwareUpdateFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(AppletCylinderFirmwareUpdateFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(AppletCylinderReadFirmwareInfoFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(AppletCylinderSyncFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(AppletCylinderSyncFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(AppletCylinderTestSuccessMessage message) {
        unexpected(message);
    }

    @Override
    public void process(AppletCylinderTestFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(AppletKeyRingUpdateFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(AppletKeyRingUpdateFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(AppletCylinderPersonalizationFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(AppletCylinderPersonalizationFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(KnobResetFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(KnobResetFailedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(MotorPicResetFinishedMessage message) {
        unexpected(message);
    }

    @Override
    public void process(MotorPicResetFailedMessage message) {
        unexpected(message);
    }

    /**
     * Inputs from here to the end are actions rather than backend messages; a state that can start
     * an operation overrides that action's overload, and in every other state starting it throws
     * at once.
     */
    @Override
    public void process(BootMediumAction action) {
        unexpected(action);
    }

    @Override
    public void process(PersonalizeCylinderAction action) {
        unexpected(action);
    }

    @Override
    public void process(SynchronizeCylinderAction action) {
        unexpected(action);
    }

    @Override
    public void process(TestCylinderAction action) {
        unexpected(action);
    }

    @Override
    public void process(PersonalizeKeyRingAction action) {
        unexpected(action);
    }

    @Override
    public void process(SynchronizeKeyRingAction action) {
        unexpected(action);
    }

    @Override
    public void process(AssignKeyRingAction action) {
        unexpected(action);
    }

    @Override
    public void process(AssignCylinderAction action) {
        unexpected(action);
    }

    @Override
    public void process(Singleton action) {
        unexpected(action);
    }

    @Override
    public void process(TestKeyRingAction action) {
        unexpected(action);
    }

    @Override
    public void process(PersonalizeUcidAction action) {
        unexpected(action);
    }

    @Override
    public void process(UpdateCylinderFirmwareAction action) {
        unexpected(action);
    }

    @Override
    public void process(UpdateKeyRingAppletAction action) {
        unexpected(action);
    }

    @Override
    public void process(ReplaceCylinderAction action) {
        unexpected(action);
    }

    @Override
    public void process(ReadCylinderFirmwareInfoAction action) {
        unexpected(action);
    }

    @Override
    public void process(ResetCylinderAction action) {
        unexpected(action);
    }
}
