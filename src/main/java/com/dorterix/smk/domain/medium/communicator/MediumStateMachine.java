/*
 * Routes each user action and each incoming device or server message to whichever State object is
 * current, so one entry point behaves according to the operation in progress. Twelve State
 * instances are built once in the constructor, and each is given the status callback and this
 * machine as its controller, from which it can reach the enter methods and dispatchMessage. Every
 * enter method goes through one transition routine. That routine calls the StateChangeListener and
 * the states' own leave and enter hooks in a fixed order. Connection handling is passed straight
 * to the ClientMessageDispatcher, and one context object lives for the machine's whole lifetime.
 */
package com.dorterix.smk.domain.medium.communicator;

import com.dorterix.codec.ByteArrayHex;
import com.dorterix.smk.domain.cylinder.message.KeyRingPersonalizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingPersonalizationFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingSynchronizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingSynchronizationFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingTestFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingTestSuccessMessage;
import com.dorterix.smk.domain.cylinder.message.KnobResetFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KnobResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.MotorPicResetFailedMessage;
import com.dorterix.smk.domain.cylinder.message.MotorPicResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.UcidInstallationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.UcidInstallationFinishedMessage;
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
import com.dorterix.smk.domain.cylinder.message.CylinderSyncFinishedForBrowserAppletMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderSynchronizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderTestFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderTestSuccessMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingAppletUpdateFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingAppletUpdateFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.ApduRequest;
import com.dorterix.smk.domain.cylinder.message.BootMediumFailedMessage;
import com.dorterix.smk.domain.cylinder.message.OpaqueMessage;
import com.dorterix.smk.domain.communicator.core.Tagged;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.communicator.core.message.GenericMessage;
import com.dorterix.smk.domain.state.StateChangeListener;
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
import com.dorterix.smk.domain.medium.communicator.context.MediumStateMachineContext;
import com.dorterix.smk.domain.medium.communicator.context.StateMachineContext;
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
import com.dorterix.smk.domain.medium.communicator.state.AssignmentState;
import com.dorterix.smk.domain.medium.communicator.state.BootMediumState;
import com.dorterix.smk.domain.medium.communicator.state.CylinderReadFirmwareInfoState;
import com.dorterix.smk.domain.medium.communicator.state.CylinderReplacementState;
import com.dorterix.smk.domain.medium.communicator.state.CylinderTestState;
import com.dorterix.smk.domain.medium.communicator.state.KeyRingTestState;
import com.dorterix.smk.domain.medium.communicator.state.PersonalizationState;
import com.dorterix.smk.domain.medium.communicator.state.ResetCylinderState;
import com.dorterix.smk.domain.medium.communicator.state.State;
import com.dorterix.smk.domain.medium.communicator.state.SynchronizationState;
import com.dorterix.smk.domain.medium.communicator.state.UcidInstallationState;
import com.dorterix.smk.domain.medium.communicator.state.UpdateFirmwareState;
import com.dorterix.smk.domain.medium.communicator.state.WaitingForActionState;

/**
 * Serves both as the machine that callers feed with actions and messages and as the controller
 * object handed to every state, so the forwarding side and the switching side share the single
 * state field below.
 */
public final class MediumStateMachine implements ClientStateMachine, ClientStateMachineController {

    /**
     * One instance per state, created in the constructor and reused on every visit, so a state
     * keeps whatever fields it holds between visits instead of starting fresh each time it is
     * entered.
     */
    private final BootMediumState bootMediumState;
	private final UcidInstallationState ucidInstallationState;
	private final PersonalizationState personalizationState;
    private final SynchronizationState synchronizationState;
    private final UpdateFirmwareState updateFirmwareState;
    private final AssignmentState assignmentState;
    private final CylinderTestState cylinderTestState;
    private final KeyRingTestState keyRingTestState;
    private final CylinderReplacementState cylinderReplacementState;
    private final CylinderReadFirmwareInfoState cylinderReadFirmwareInfoState;
    private final WaitingForActionState waitingForActionState;
    private final ResetCylinderState resetCylinderState;

	/**
	 * Created together with the machine and never replaced; context() returns this same instance
	 * on every call.
	 */
	private final StateMachineContext context = new MediumStateMachineContext();
    /**
     * All connection and outgoing traffic is handed to this dispatcher; this class only forwards
     * the requests and adds no logic of its own.
     */
    private final ClientMessageDispatcher clientMessageDispatcher;
	/**
	 * Called once before and once after every actual state switch; transitionTo fixes the order of
	 * those calls relative to the states' own hooks.
	 */
	private final StateChangeListener<State, Object> stateNotifier;

    /**
     * The only mutable field; it starts as waitingForActionState and is reassigned only inside
     * transitionTo, always with one of the final state fields, so it is never null once
     * construction finishes.
     */
    private State state;
    
    public MediumStateMachine(final MasterStatusCallback callback, final ClientMessageDispatcher clientMessageDispatcher,
                              final StateChangeListener<State, Object> stateNotificationReceiver) {
        // The dispatcher and listener are checked and stored first; the callback is only checked,
        // not stored, because it is kept by each state built below rather than by the machine.
        this.clientMessageDispatcher = ByteArrayHex.requireNonNull(clientMessageDispatcher, "clientMessageDispatcher");
        this.stateNotifier = ByteArrayHex.requireNonNull(stateNotificationReceiver, "stateNotificationReceiver");
        ByteArrayHex.requireNonNull(callback, "masterStatusCallback");
        
        // Each state gets this machine as its controller, so it can switch states through the
        // enter methods and send messages through dispatchMessage without holding any other
        // reference.
        personalizationState = new PersonalizationState(callback, this);
        synchronizationState = new SynchronizationState(callback, this);
        assignmentState = new AssignmentState(callback, this);
        cylinderTestState = new CylinderTestState(callback, this);
        waitingForActionState = new WaitingForActionState(callback, this);
        keyRingTestState = new KeyRingTestState(callback, this);
        ucidInstallationState = new UcidInstallationState(callback, this);
        bootMediumState = new BootMediumState(callback, this);
        updateFirmwareState = new UpdateFirmwareState(callback, this);
        cylinderReplacementState = new CylinderReplacementState(callback, this);
        cylinderReadFirmwareInfoState = new CylinderReadFirmwareInfoState(callback, this);
        resetCylinderState = new ResetCylinderState(callback, this);
        
        // start in default state
        state = waitingForActionState;
    }

    /**
     * Hands the dispatcher this machine rather than the current state, so anything the dispatcher
     * calls back on it goes through whatever state is current at that moment.
     */
    @Override
    public void establishCommunication() {
        clientMessageDispatcher.establishConnection(this);
    }

    /**
     * Same as establishCommunication but asks the dispatcher for its alternative port; neither
     * call changes the machine's state.
     */
    @Override
    public void establishCommunicationToAlternativePort() {
        clientMessageDispatcher.establishConnectionToAlternativePort(this);
    }
    
    /**
     * Only the dispatcher is told; the current state is left as it is, so a later connection
     * continues with whatever state was active when this was called.
     */
    @Override
    public void terminateCommunication() {
        clientMessageDispatcher.terminateConnection();
    }
    
    /**
     * Outgoing messages skip the current state entirely and go straight to the dispatcher, unlike
     * the process overloads.
     */
    @Override
    public void dispatchMessage(final Tagged message) {
        clientMessageDispatcher.dispatchMessage(message);
    }

    /**
     * Each action overload forwards to the overload of the same parameter type on the current
     * State; Java picks that overload from the argument's declared type at compile time, so the
     * action reaches the handler for exactly its type, and what follows depends on which state is
     * active.
     */
    @Override
    public void process(final PersonalizeCylinderAction personalizeCylinderAction) {
        state.process(personalizeCylinderAction);
    }

    @Override
    public void process(final UpdateCylinderFirmwareAction updateCylinderFirmwareAction) {
        state.process(updateCylinderFirmwareAction);
    }

    @Override
    public void process(final UpdateKeyRingAppletAction updateKeyRingAppletAction) {
        state.process(updateKeyRingAppletAction);
    }

    @Override
    public void process(final SynchronizeCylinderAction synchronizeCylinderAction) {
        state.process(synchronizeCylinderAction);
    }

    @Override
    public void process(final TestCylinderAction testCylinderAction) {
        state.process(testCylinderAction);
    }

    @Override
    public void process(final PersonalizeKeyRingAction personalizeKeyRingAction) {
        state.process(personalizeKeyRingAction);
    }

    @Override
    public void process(TestKeyRingAction testKeyRingAction) {
        state.process(testKeyRingAction);
    }

    @Override
    public void process(ResetCylinderAction resetCylinderAction) {
        state.process(resetCylinderAction);
    }

    /**
     * Singleton, ApduRequest and GenericMessage are forwarded in the same way as the actions, with
     * no inspection or filtering here.
     */
    @Override
    public void process(Singleton singleton) {
        state.process(singleton);
    }

    @Override
    public void process(ApduRequest apduRequest) {
        state.process(apduRequest);
    }

    @Override
    public void process(final GenericMessage genericMessage) {
        state.process(genericMessage);
    }
    
    /**
     * Completion and failure messages from the device go to the current state as well; the machine
     * never switches state on them by itself, so a move to another state happens only if a handler
     * calls one of the enter methods.
     */
    @Override
    public void process(CylinderPersonalizationFinishedMessage cylinderPersonalizationFinishedMessage) {
        state.process(cylinderPersonalizationFinishedMessage);
    }

    @Override
    public void process(CylinderTestSuccessMessage cylinderTestSuccessMessage) {
        state.process(cylinderTestSuccessMessage);
    }

    @Override
    public void process(final ComponentAssignmentFinishedMessage componentAssignmentFinishedMessage) {
        state.process(componentAssignmentFinishedMessage);
    }

    @Override
    public void process(final CylinderSyncFinishedForBrowserAppletMessage cylinderSyncFinishedForBrowserAppletMessage) {
        state.process(cylinderSyncFinishedForBrowserAppletMessage);
    }

    @Override
    public void process(final KeyRingResetFinishedMessage keyRingResetFinishedMessage) {
        state.process(keyRingResetFinishedMessage);
    }

    @Override
    public void process(final KeyRingPersonalizationFinishedMessage keyRingPersonalizationFinishedMessage) {
    	state.process(keyRingPersonalizationFinishedMessage);
    }

    @Override
	public void process(final BootMediumFinishedMessage bootMediumFinishedMessage) {
		state.process(bootMediumFinishedMessage);
	}

    @Override
	public void process(final UcidInstallationFinishedMessage personalizeUcidFinishedMessage) {
		state.process(personalizeUcidFinishedMessage);
	}

	@Override
	public void process(final CylinderReadFirmwareInfoFailedMessage cylinderReadFirmwareInfoFailedMessage) {
		state.process(cylinderReadFirmwareInfoFailedMessage);
	}

	@Override
    public void process(final CylinderSynchronizationFailedMessage cylinderSynchronizationFailedMessage) {
        state.process(cylinderSynchronizationFailedMessage);
    }

    @Override
    public void process(final KeyRingPersonalizationFailedMessage keyRingPersonalizationFailedMessage) {
        state.process(keyRingPersonalizationFailedMessage);
    }

	@Override
	public void process(final BootMediumFailedMessage bootMediumFailedMessage) {
		state.process(bootMediumFailedMessage);
	}

	@Override
	public void process(final KeyRingTestSuccessMessage keyRingTestSuccessMessage) {
		state.process(keyRingTestSuccessMessage);
	}

	@Override
	public void process(final KeyRingTestFailedMessage keyRingTestFailedMessage) {
		state.process(keyRingTestFailedMessage);
	}

	@Override
	public void process(final CylinderTestFailedMessage cylinderTestFailedMessage) {
		state.process(cylinderTestFailedMessage);
	}

	@Override
	public void process(final UcidInstallationFailedMessage personalizeUcidFailedMessage) {
		state.process(personalizeUcidFailedMessage);
	}

    /**
     * OpaqueMessage is passed on unread, like every other message in this class; none of the
     * process overloads looks at a message's contents.
     */
    @Override
    public void process(final OpaqueMessage opaqueMessage) {
        state.process(opaqueMessage);
    }
    
    @Override
    public void process(final KeyRingSynchronizationFailedMessage keyRingSynchronizationFailedMessage) {
        state.process(keyRingSynchronizationFailedMessage);
    }

    @Override
    public void process(final ComponentAssignmentFailedMessage componentAssignmentFailedMessage) {
        state.process(componentAssignmentFailedMessage);
    }

    @Override
    public void process(final CylinderFirmwareUpdateFinishedMessage cylinderFirmwareUpdateFinishedMessage) {
        state.process(cylinderFirmwareUpdateFinishedMessage);
    }

    @Override
    public void process(final CylinderPersonalizationFailedMessage cylinderPersonalizationFailedMessage) {
        state.process(cylinderPersonalizationFailedMessage);
    }

    @Override
    public void process(final CylinderFirmwareUpdateFailedMessage cylinderFirmwareUpdateFailedMessage) {
        state.process(cylinderFirmwareUpdateFailedMessage);
    }

    @Override
    public void process(final KeyRingSynchronizationFinishedMessage keyRingSynchronizationFinishedMessage) {
        state.process(keyRingSynchronizationFinishedMessage);
    }

    @Override
    public void process(final CylinderReplacementFinishedMessage cylinderReplacementFinishedMessage) {
    	state.process(cylinderReplacementFinishedMessage);
    }
    
    @Override
    public void process(final CylinderReplacementFailedMessage cylinderReplacementFailedMessage) {
    	state.process(cylinderReplacementFailedMessage);
    }

    @Override
    public void process(final KeyRingAppletUpdateFinishedMessage keyRingAppletUpdateFinishedMessage) {
        state.process(keyRingAppletUpdateFinishedMessage);
    }

    @Override
    public void process(final KeyRingAppletUpdateFailedMessage keyRingAppletUpdateFailedMessage) {
        state.process(keyRingAppletUpdateFailedMessage);
    }

    @Override
    public void process(final BrowserAppletKeyCardAssignmentFinishedMessage browserAppletKeyCardAssignmentFinishedMessage) {
        state.process(browserAppletKeyCardAssignmentFinishedMessage);
    }

    /**
     * The key ring synchronization, assignment, boot, UCID, replacement and firmware-read actions
     * follow the same forwarding rule; none of these overloads starts a transition on its own.
     */
    @Override
    public void process(final SynchronizeKeyRingAction synchronizeKeyRingAction) {
        state.process(synchronizeKeyRingAction);
    }

    @Override
    public void process(final AssignKeyRingAction assignKeyRingAction) {
        state.process(assignKeyRingAction);
    }

    @Override
    public void process(final AssignCylinderAction assignCylinderAction) {
        state.process(assignCylinderAction);
    }

    @Override
    public void process(final BootMediumAction bootMediumAction) {
        state.process(bootMediumAction);
    }

    @Override
    public void process(final PersonalizeUcidAction personalizeUcidAction) {
        state.process(personalizeUcidAction);
    }
    
    @Override
    public void process(final ReplaceCylinderAction replaceCylinderAction) {
        state.process(replaceCylinderAction);
    }

    @Override
    public void process(final ReadCylinderFirmwareInfoAction readCylinderFirmwareInfoAction) {
        state.process(readCylinderFirmwareInfoAction);
    }
    
    @Override
    public void process(final CylinderReadFirmwareInfoFinishedMessage cylinderReadFirmwareInfoFinishedMessage) {
        state.process(cylinderReadFirmwareInfoFinishedMessage);
    }

    @Override
    public void process(final CylinderResetFinishedMessage cylinderResetFinishedMessage) {
        state.process(cylinderResetFinishedMessage);
    }
    
    /**
     * The applet messages from the browser server-message package take the same route as the
     * device messages, so the active state alone decides whether a finished or failed result is
     * acted on.
     */
    @Override
    public void process(final AppletCylinderFirmwareUpdateFinishedMessage appletCylinderFirmwareUpdateFinishedMessage) {
        state.process(appletCylinderFirmwareUpdateFinishedMessage);
    }

    @Override
	public void process(AppletCylinderFirmwareUpdateFailedMessage appletCylinderFirmwareUpdateFailedMessage) {
    	state.process(appletCylinderFirmwareUpdateFailedMessage);
	}
    
    @Override
    public void process(final AppletCylinderReadFirmwareInfoFinishedMessage appletCylinderReadFirmwareInfoFinishedMessage) {
        state.process(appletCylinderReadFirmwareInfoFinishedMessage);
    }
    
    @Override
    public void process(final AppletCylinderSyncFinishedMessage appletCylinderSyncFinishedMessage) {
        state.process(appletCylinderSyncFinishedMessage);
    }

	@Override
	public void process(AppletCylinderSyncFailedMessage appletCylinderSyncFailedMessage) {
		state.process(appletCylinderSyncFailedMessage);
	}

    @Override
    public void process(final AppletCylinderTestSuccessMessage appletCylinderTestSuccessMessage) {
        state.process(appletCylinderTestSuccessMessage);
    }
    
    @Override
	public void process(AppletCylinderTestFailedMessage appletCylinderTestFailedMessage) {
    	state.process(appletCylinderTestFailedMessage);
	}

    @Override
    public void process(final AppletKeyRingUpdateFinishedMessage appletKeyRingUpdateFinishedMessage) {
        state.process(appletKeyRingUpdateFinishedMessage);
    }

	@Override
	public void process(AppletKeyRingUpdateFailedMessage appletKeyRingUpdateFailedMessage) {
		state.process(appletKeyRingUpdateFailedMessage);
	}

    @Override
    public void process(final AppletCylinderPersonalizationFinishedMessage appletCylinderPersonalizationFinishedMessage) {
        state.process(appletCylinderPersonalizationFinishedMessage);
    }

    @Override
	public void process(AppletCylinderPersonalizationFailedMessage appletCylinderPersonalizationFailedMessage) {
		state.process(appletCylinderPersonalizationFailedMessage);
	}

    /**
     * Knob and motor PIC reset results are forwarded like the other results; there is no separate
     * reset path in this class.
     */
    @Override
	public void process(KnobResetFinishedMessage knobResetFinishedMessage) {
		state.process(knobResetFinishedMessage);
	}
    
    @Override
	public void process(KnobResetFailedMessage knobResetFailedMessage) {
		state.process(knobResetFailedMessage);
	}
    
    @Override
	public void process(MotorPicResetFinishedMessage motorPicResetFinishedMessage) {
		state.process(motorPicResetFinishedMessage);
	}
    
    @Override
	public void process(MotorPicResetFailedMessage motorPicResetFailedMessage) {
		state.process(motorPicResetFailedMessage);
	}
    
    /**
     * Returns the single context created with the machine, so every caller, including any state
     * that reaches it through the controller, sees the same object for the machine's lifetime.
     */
    @Override
    public StateMachineContext context() {
        return context;
    }

    /**
     * Each enter method names one fixed state field and delegates to transitionTo, so all switches
     * share the same-state check and the same notification order.
     */
    @Override
	public void enterBootMediumState() {
		transitionTo(bootMediumState);
	}

    @Override
	public void enterUcidInstallationState() {
		transitionTo(ucidInstallationState);
	}

    @Override
    public void enterPersonalizationState() {
        transitionTo(personalizationState);
    }

    @Override
    public void enterFirmwareUpdateState() {
        transitionTo(updateFirmwareState);
    }

    @Override
    public void enterSynchronizationState() {
        transitionTo(synchronizationState);
    }

    @Override
    public void enterAssignmentState() {
        transitionTo(assignmentState);
    }
    
    /**
     * Returns the machine to the state it starts in; calling it while already waiting does
     * nothing, because transitionTo skips a switch to the state that is already current.
     */
    @Override
    public void enterWaitingForActionState() {
        transitionTo(waitingForActionState);
    }

    @Override
    public void enterKeyRingTestState() {
        transitionTo(keyRingTestState);
    }

    @Override
    public void enterCylinderTestState() {
        transitionTo(cylinderTestState);
    }

    @Override
    public void enterCylinderReplacementState() {
    	transitionTo(cylinderReplacementState);
    }

    @Override
    public void enterCylinderReadFirmwareInfoState() {
    	transitionTo(cylinderReadFirmwareInfoState);
    }

	@Override
	public void enterResetCylinderState() {
		transitionTo(resetCylinderState);
	}

	// leaves the current state and enters the new one, notifying the listener around the switch
	private void transitionTo(final State newState) {
        ByteArrayHex.requireNonNull(newState, "newState");
        // Comparison by identity: asking for the state that is already active is a no-op, with no
        // listener calls and no leave or enter hooks. For example, enterCylinderTestState while
        // cylinderTestState is current leaves everything untouched, so a state cannot re-run its
        // own entry logic this way.
        if (state != newState) {
            final State previousState = state;
            // The listener hears of the departure before the old state's leaveTo runs, while the
            // state field still points at the old state.
            stateNotifier.onStateLeft(previousState, newState);
            // leaveTo runs with the field still holding the old state, so any process call made on
            // this machine during leaveTo is still handled by the state being left.
            previousState.leaveTo(newState);
            // The field changes before the entry notifications. A listener or enterFrom that calls
            // back into this machine therefore already reaches the new state, and an enter call
            // made from enterFrom starts a further transition from newState, not from the old one.
            state = newState;
            // Both listener calls receive the same previous and new pair, so a listener can match
            // each left event to its entered event.
            stateNotifier.onStateEntered(previousState, newState);
            // enterFrom runs last, after the listener, and receives the state being left, so the
            // new state can tell which state it came from.
            newState.enterFrom(previousState);
        }
    }

}
