/*
 * An idle state that turns each client action into an operation. Each handler stores the action's
 * medium under MediumKey, builds a request from the action's fields and stores it under
 * RequestKey, then asks the controller to enter the matching state. States derived from
 * ApduExchangeState read both keys in enterFrom, so the two puts must come before the enter call.
 * Several actions share one target state: firmware and key ring applet updates, cylinder and key
 * ring assignment, personalization and synchronization each pair up. In each pair, only the
 * request type stored differs.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.cylinder.message.KeyRingSynchronizationFailedMessage;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;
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
import com.dorterix.smk.domain.medium.communicator.context.AbstractStateMachineContextKey.MediumKey;
import com.dorterix.smk.domain.medium.communicator.context.AbstractStateMachineContextKey.RequestKey;
import com.dorterix.smk.domain.requests.AssignCylinderToCustomerRequest;
import com.dorterix.smk.domain.requests.AssignKeyCardToCustomerRequest;
import com.dorterix.smk.domain.requests.BootMediumRequest;
import com.dorterix.smk.domain.requests.CylinderFirmwareUpdateRequest;
import com.dorterix.smk.domain.requests.CylinderIdentifier;
import com.dorterix.smk.domain.requests.CylinderIdentityRecord;
import com.dorterix.smk.domain.requests.CylinderReadFirmwareInfoRequest;
import com.dorterix.smk.domain.requests.CylinderReplacementRequest;
import com.dorterix.smk.domain.requests.CylinderResetRequest;
import com.dorterix.smk.domain.requests.CylinderSynchronizationRequest;
import com.dorterix.smk.domain.requests.CylinderTestRequest;
import com.dorterix.smk.domain.requests.KeyCardSynchronizationRequest;
import com.dorterix.smk.domain.requests.KeyRingAppletUpdateRequest;
import com.dorterix.smk.domain.requests.KeyRingTestRequest;
import com.dorterix.smk.domain.requests.UcidPersonalizationRequest;

public final class WaitingForActionState extends AbstractClientState {

    /**
     * Used only when a key ring synchronization failure arrives in this state, since action
     * handlers report nothing themselves.
     */
    private final MasterStatusCallback callback;

    public WaitingForActionState(MasterStatusCallback callback, ClientStateMachineController controller) {
        super(controller);

        this.callback = callback;
    }

    /**
     * Empty on purpose: unlike ApduExchangeState, no context is read and no communication is
     * opened. Whatever the previous state left in the context stays there.
     */
    @Override
    public void enterFrom(State state) {

    }

    /**
     * Leaves the context as the action handler filled it, so the next state's enterFrom can read
     * MediumKey and RequestKey.
     */
    @Override
    public void leaveTo(State state) {

    }

    /**
     * Order matters: medium, then request, then the state change. Entering first would run the
     * target's enterFrom with no medium and no request.
     */
    @Override
    public void process(TestKeyRingAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        getController().context().put(RequestKey.class, KeyRingTestRequest.of(action.getClientIdentificationToken()));
        getController().enterKeyRingTestState();
    }

    @Override
    public void process(TestCylinderAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        getController().context().put(RequestKey.class,
                CylinderTestRequest.of(action.getClientIdentificationToken(), action.isDiagnosticTest()));
        // The diagnostic flag travels inside the request, not as a separate state.
        getController().enterCylinderTestState();
    }

    /**
     * This and the other personalization, Ucid and reset handlers pass the perso identification
     * token, where the rest pass the client identification token.
     */
    @Override
    public void process(BootMediumAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        // The medium's historical bytes are read here, while this state is still active, and are
        // carried into the request.
        BootMediumRequest bootRequest = new BootMediumRequest(action.getMedium().getHistoricalBytes(),
                action.getPersoIdentificationToken());
        getController().context().put(RequestKey.class, bootRequest);

        getController().enterBootMediumState();
    }

    @Override
    public void process(UpdateCylinderFirmwareAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        // The enforce-cap flag is passed as given, and the state entered is the same one used for
        // key ring applet updates.
        CylinderFirmwareUpdateRequest firmwareUpdateRequest = new CylinderFirmwareUpdateRequest(
                action.getClientIdentificationToken(), action.isEnforceCapUpdate());
        getController().context().put(RequestKey.class, firmwareUpdateRequest);

        getController().enterFirmwareUpdateState();
    }

    @Override
    public void process(UpdateKeyRingAppletAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        KeyRingAppletUpdateRequest appletUpdateRequest =
                new KeyRingAppletUpdateRequest(action.getClientIdentificationToken());
        getController().context().put(RequestKey.class, appletUpdateRequest);

        // Enters the same firmware update state as the cylinder firmware action.
        // UpdateFirmwareState handles the outcome messages of both.
        getController().enterFirmwareUpdateState();
    }

    @Override
    public void process(PersonalizeUcidAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        // The install-applet-first flag is carried in the request.
        UcidPersonalizationRequest ucidRequest = new UcidPersonalizationRequest(action.isInstallAppletFirst(),
                action.getPersoIdentificationToken());
        getController().context().put(RequestKey.class, ucidRequest);

        getController().enterUcidInstallationState();
    }

    @Override
    public void process(AssignKeyRingAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        AssignKeyCardToCustomerRequest keyCardRequest =
                AssignKeyCardToCustomerRequest.of(action.getClientIdentificationToken());
        getController().context().put(RequestKey.class, keyCardRequest);

        // Cylinder assignment enters the same state. It differs only by adding the door name and
        // additional door information to its request.
        getController().enterAssignmentState();
    }

    @Override
    public void process(AssignCylinderAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        AssignCylinderToCustomerRequest assignRequest = AssignCylinderToCustomerRequest.of(
                action.getClientIdentificationToken(),
                action.getDoorName(),
                action.getDoorAdditionalInformation());
        getController().context().put(RequestKey.class, assignRequest);

        getController().enterAssignmentState();
    }

    @Override
    public void process(PersonalizeCylinderAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        // Builds a CylinderIdentifier from the action's id and perso token. The key ring variant
        // below stores a CylinderIdentityRecord from the same two fields and enters the same
        // personalization state.
        CylinderIdentifier identifier = new CylinderIdentifier(action.getId(), action.getPersoIdentificationToken());
        getController().context().put(RequestKey.class, identifier);

        getController().enterPersonalizationState();
    }

    @Override
    public void process(SynchronizeCylinderAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        CylinderSynchronizationRequest synchronizationRequest =
                CylinderSynchronizationRequest.of(action.getClientIdentificationToken());
        getController().context().put(RequestKey.class, synchronizationRequest);

        // Synchronizing a key ring uses the same synchronization state, but with a
        // KeyCardSynchronizationRequest.
        getController().enterSynchronizationState();
    }

    @Override
    public void process(PersonalizeKeyRingAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        CylinderIdentityRecord identityRecord = new CylinderIdentityRecord(action.getId(),
                action.getPersoIdentificationToken());
        getController().context().put(RequestKey.class, identityRecord);

        getController().enterPersonalizationState();
    }

    @Override
    public void process(SynchronizeKeyRingAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        KeyCardSynchronizationRequest keyCardSynchronizationRequest =
                KeyCardSynchronizationRequest.of(action.getClientIdentificationToken());
        getController().context().put(RequestKey.class, keyCardSynchronizationRequest);

        getController().enterSynchronizationState();
    }

    @Override
    public void process(ReplaceCylinderAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        // The old cylinder's id goes into the request together with the client token.
        CylinderReplacementRequest replacementRequest = new CylinderReplacementRequest(
                action.getClientIdentificationToken(), action.getOldCylinderId());
        getController().context().put(RequestKey.class, replacementRequest);

        getController().enterCylinderReplacementState();
    }

    @Override
    public void process(ReadCylinderFirmwareInfoAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        CylinderReadFirmwareInfoRequest readFirmwareInfoRequest =
                new CylinderReadFirmwareInfoRequest(action.getClientIdentificationToken());
        getController().context().put(RequestKey.class, readFirmwareInfoRequest);

        getController().enterCylinderReadFirmwareInfoState();
    }

    @Override
    public void process(ResetCylinderAction action) {
        getController().context().put(MediumKey.class, action.getMedium());
        // The reset type travels with the perso token, so one reset state serves every reset type.
        CylinderResetRequest resetRequest = CylinderResetRequest.of(action.getPersoIdentificationToken(),
                action.getResetType());
        getController().context().put(RequestKey.class, resetRequest);

        getController().enterResetCylinderState();
    }

    /**
     * A Singleton while idle has no running operation to fail, so it is dropped.
     */
    @Override
    public void process(Singleton singleton) {
        // ignored in this state
    }

    @Override
    public void process(KeyRingSynchronizationFailedMessage message) {
        // Re-enters this same state before reporting. Because this state's enterFrom and leaveTo
        // are empty, that changes nothing in the context.
        getController().enterWaitingForActionState();
        callback.operationFailed(message.getErrorCode());
    }
}
