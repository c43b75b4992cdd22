/*
 * Sits between the browser client and the card-reader layer. Browser requests arrive through the
 * ProxyService methods; each one wraps the medium currently held by the MediumHandler in an action
 * object and hands it to the MediumStateMachine. Status callbacks from the state machine are
 * forwarded one to one to the JavaScriptClientService, which calls back into the browser. start()
 * launches a thread that watches the reader list, selectActiveCardReader() launches a second
 * thread that watches card insertion on one reader, and stop() ends both. The required order is:
 * constructor, then setActionProcessor(), then start(), and only then any request or callback.
 */
package com.dorterix.smk.applet;

import com.dorterix.smk.applet.reader.CardInsertionMonitor;
import com.dorterix.smk.applet.reader.CardReaderMonitor;
import com.dorterix.smk.applet.reader.MediumHandler;
import com.dorterix.smk.applet.terminal.TerminalFactoryProvider;
import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.requests.CylinderResetType;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;
import com.dorterix.smk.domain.medium.communicator.MediumStateMachine;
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
import com.dorterix.smk.web.start.container.service.ApplicationSettingsService;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CardProxy implements ConnectionTerminationListener, ProxyService, MasterStatusCallback {

	private final static Logger logger = LoggerFactory.getLogger(CardProxy.class);

	/**
	 * Kept for the whole lifetime; stop() invalidates it first, and start() wraps it in a new
	 * JavaScriptClientCaller.
	 */
	private final ClientCallback clientCallback;

	/**
	 * Built once in the constructor and shared by the reader-list monitor and by the name lookups
	 * in selectActiveCardReader().
	 */
	private final CardTerminals cardTerminals;

	/**
	 * Null until start() runs, so every forwarding callback and every failure report needs start()
	 * to have been called first.
	 */
	private JavaScriptClientService clientService;
	/**
	 * These two fields are null until a reader is selected; they are replaced on each selection
	 * after the previous thread has been stopped and joined.
	 */
	private CardInsertionMonitor readerMonitor;
	private Thread readerThread;
	/**
	 * Created in start() and shared with each CardInsertionMonitor; the action methods read the
	 * current medium from it.
	 */
	private MediumHandler readerContext;
	/**
	 * Set only through setActionProcessor(); every action method and connectionTerminated()
	 * dereference it.
	 */
	private MediumStateMachine stateMachine;
	private CardReaderMonitor readerListMonitor;
	private Thread readerListThread;

	public CardProxy(final ClientCallback clientCallback) {
		this.clientCallback = clientCallback;
		this.cardTerminals = new TerminalFactoryProvider().getTerminalFactory().terminals();
	}

	/**
	 * Must be called before any action method or before connectionTerminated(); the asserts there
	 * only check this when assertions are enabled.
	 */
	public void setActionProcessor(final MediumStateMachine stateMachine) {
		this.stateMachine = stateMachine;
	}

	/**
	 * Builds the browser-facing service first, because both the MediumHandler and the
	 * CardReaderMonitor receive it. The reader name is resolved from CLI or config before the
	 * monitor thread starts.
	 */
	public void start() {
		this.clientService = new JavaScriptClientCaller(this.clientCallback);
		this.readerContext = new MediumHandler(this.clientService);

		this.readerListMonitor = new CardReaderMonitor(this.cardTerminals, this.clientService, this);
		this.readerListMonitor.setActiveReaderName(resolveReaderName());

		this.readerListThread = new Thread(this.readerListMonitor);
		this.readerListThread.start();
	}

	public void stop() {
		// Invalidating first stops any further browser calls while the monitor threads are still
		// shutting down.
		clientCallback.invalidate();

		// The stop flag is cleared, then the thread is interrupted to wake it from a blocking
		// wait, then joined so it has ended before the insertion monitor is stopped.
		if (readerListMonitor != null && readerListMonitor.isRunning()) {
			this.readerListMonitor.setRunning(false);
			this.readerListThread.interrupt();

			try {
				this.readerListThread.join();
			} catch (final InterruptedException e) {
				logger.debug("Exception caught while readerListMonitoringThread.join()");
				// The interrupt flag is restored so that code further up the calling thread can
				// still see it.
				Thread.currentThread().interrupt();
			}
		}

		stopReaderMonitor();

		logger.info("Proxy service stopped");
	}

	@Override
	public void testCylinder(final String clientIdentificationToken) {
		testCylinder(clientIdentificationToken, false);
	}

	@Override
	public void testCylinder(final String clientIdentificationToken, final boolean diagnosticTest) {
		assert stateMachine != null;

		// getMedium() is evaluated inside the try, so a failure while fetching the medium is
		// reported through the same error code as a failure of the action itself.
		try {
			this.stateMachine
					.process(new TestCylinderAction(clientIdentificationToken, diagnosticTest, this.readerContext.getMedium()));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.APPLET_FAILED_TO_TEST_CYLINDER, e);
		}
	}

	@Override
	public void testKeyRingOnKeyCard(final String clientIdentificationToken) {
		assert stateMachine != null;

		try {
			this.stateMachine.process(new TestKeyRingAction(clientIdentificationToken, this.readerContext.getMedium()));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.APPLET_FAILED_TO_TEST_KEY_RING_ON_KEY_CARD, e);
		}
	}

	@Override
	public void personalizeCylinder(final long cylinderId, final String persoIdentificationToken) {
		assert stateMachine != null;

		try {
			this.stateMachine.process(
					new PersonalizeCylinderAction(cylinderId, persoIdentificationToken, this.readerContext.getMedium()));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.APPLET_FAILED_TO_PERSONALIZE_CYLINDER, e);
		}
	}

	@Override
	public void updateCylinderFirmware(final String clientIdentificationToken) {
		// Delegates with enforceCapUpdate set to false.
		updateCylinderFirmware(clientIdentificationToken, false);
	}

	@Override
	public void updateCylinderFirmware(final String clientIdentificationToken, final boolean enforceCapUpdate) {
		assert stateMachine != null;

		try {
			this.stateMachine.process(
					new UpdateCylinderFirmwareAction(this.readerContext.getMedium(), clientIdentificationToken, enforceCapUpdate));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.COMMUNICATOR_CYLINDER_FIRMWARE_UPDATE_FAILED, e);
		}
	}

	@Override
	public void readCylinderFirmwareInfo(final String clientIdentificationToken) {
		assert stateMachine != null;

		try {
			this.stateMachine
					.process(new ReadCylinderFirmwareInfoAction(this.readerContext.getMedium(), clientIdentificationToken));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.COMMUNICATOR_CYLINDER_FIRMWARE_INFO_READ_FAILED, e);
		}
	}

	@Override
	public void updateKeyRingApplet(final String clientIdentificationToken) {
		assert stateMachine != null;

		try {
			this.stateMachine.process(new UpdateKeyRingAppletAction(this.readerContext.getMedium(), clientIdentificationToken));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.COMMUNICATOR_KEY_RING_FIRMWARE_UPDATE_FAILED, e);
		}
	}

	@Override
	public void personalizeKeyRingOnKeyCard(final long keyRingId, final String persoIdentificationToken) {
		assert stateMachine != null;

		try {
			this.stateMachine.process(
					new PersonalizeKeyRingAction(keyRingId, persoIdentificationToken, this.readerContext.getMedium()));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.APPLET_FAILED_TO_PERSONALIZE_KEY_RING_ON_KEY_CARD, e);
		}
	}

	@Override
	public void bootMedium(final String persoIdentificationToken) {
		assert stateMachine != null;

		try {
			// The pattern is the same for every request: build the action, hand it to process(),
			// and on any Exception report the operation-specific code and return the state machine
			// to waiting.
			this.stateMachine.process(new BootMediumAction(this.readerContext.getMedium(), persoIdentificationToken));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.APPLET_FAILED_TO_BOOT_MEDIUM, e);
		}
	}

	@Override
	public void personalizeUcid(final boolean installAppletFirst, final String persoIdentificationToken) {
		assert stateMachine != null;

		try {
			this.stateMachine.process(new PersonalizeUcidAction(this.readerContext.getMedium(),
					installAppletFirst, persoIdentificationToken));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.APPLET_FAILED_TO_PERSONALIZE_UCID, e);
		}
	}

	@Override
	public void synchronizeKeyRing(final String clientIdentificationToken) {
		assert stateMachine != null;

		try {
			this.stateMachine.process(new SynchronizeKeyRingAction(this.readerContext.getMedium(), clientIdentificationToken));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.APPLET_FAILED_TO_SYNC_AUTH_KEYS, e);
		}
	}

	@Override
	public void assignCylinder(final String clientIdentificationToken, final String doorName, final String doorAdditionalInformation) {
		assert stateMachine != null;

		try {
			this.stateMachine.process(
					new AssignCylinderAction(this.readerContext.getMedium(), clientIdentificationToken, doorName, doorAdditionalInformation));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.APPLET_FAILED_TO_ASSIGN_CYLINDER, e);
		}
	}

	@Override
	public void assignKeyRing(final String clientIdentificationToken) {
		assert stateMachine != null;

		try {
			this.stateMachine.process(new AssignKeyRingAction(this.readerContext.getMedium(), clientIdentificationToken));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.APPLET_FAILED_TO_SYNC_AUTH_KEYS, e);
		}
	}

	@Override
	public void synchronizeCylinder(final String clientIdentificationToken) {
		assert stateMachine != null;

		try {
			this.stateMachine
					.process(new SynchronizeCylinderAction(this.readerContext.getMedium(), clientIdentificationToken));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.APPLET_FAILED_TO_SYNC_CYLINDER, e);
		}
	}

	@Override
	public void replaceCylinderKnob(final String clientIdentificationToken, long oldCylinderId) {
		assert stateMachine != null;

		try {
			this.stateMachine
					.process(new ReplaceCylinderAction(this.readerContext.getMedium(), clientIdentificationToken, oldCylinderId));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.APPLET_FAILED_TO_SYNC_CYLINDER, e);
		}
	}

	@Override
	public void resetKnob(final String persoIdentificationToken) {
		assert stateMachine != null;

		try {
			// resetKnob and resetMotorPic differ only in the CylinderResetType; both report
			// COMMUNICATOR_CYLINDER_RESET_FAILED.
			this.stateMachine.process(
					new ResetCylinderAction(this.readerContext.getMedium(), persoIdentificationToken, CylinderResetType.KNOB));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.COMMUNICATOR_CYLINDER_RESET_FAILED, e);
		}
	}

	@Override
	public void resetMotorPic(final String persoIdentificationToken) {
		assert stateMachine != null;

		try {
			this.stateMachine.process(
					new ResetCylinderAction(this.readerContext.getMedium(), persoIdentificationToken, CylinderResetType.MOTOR_PIC));
		} catch (final Exception e) {
			reportOperationFailure(ErrorCode.COMMUNICATOR_CYLINDER_RESET_FAILED, e);
		}
	}

	@Override
	public void selectActiveCardReader(final String readerName) {
		logger.info("Setting active reader to: {}", readerName);

		// Stopping and joining the previous insertion monitor first means only one
		// CardInsertionMonitor thread runs at a time.
		deselectActiveCardReader();

		// CardTerminals.getTerminal returns null when no terminal has this name, and that value is
		// passed to the new monitor unchanged.
		final CardTerminal terminal = this.cardTerminals.getTerminal(readerName);

		// The reader-list monitor is told the new active name before the insertion monitor starts
		// watching it.
		this.readerListMonitor.setActiveReaderName(readerName);
		this.readerMonitor = new CardInsertionMonitor(this, terminal, this.readerContext);
		this.readerThread = new Thread(this.readerMonitor);
		this.readerThread.start();
	}

	@Override
	public void deselectActiveCardReader() {
		stopReaderMonitor();
	}

	/**
	 * Logs the failure, sends the code to the browser through operationFailed(), then tries to
	 * reset the state machine. If the reset itself throws, that exception is only logged, so the
	 * caller never sees an exception.
	 */
	private void reportOperationFailure(final ErrorCode errorCode, final Exception e) {
		logger.error(errorCode.name(), e);

		operationFailed(errorCode);

		try {
			this.stateMachine.enterWaitingForActionState();
		} catch (Exception e1) {
			logger.error("Couldn't enter waiting for action state gracefully. "
					+ "Please restart the card terminal application.", e1);
		}
	}

	@Override
	public void operationFailed(final ErrorCode errorCode) {
		// Each of the forwarding callbacks below passes its arguments straight to clientService,
		// which turns them into a browser method call.
		assert clientService != null;
		this.clientService.operationFailed(errorCode);
	}

	@Override
	public void keyRingPersonalizationFinished() {
		assert clientService != null;
		this.clientService.keyRingPersonalizationFinished();
	}

	@Override
	public void cylinderPersonalizationFinished(final boolean resetNecessary, final String cylinderDetailsAsJson) {
		assert clientService != null;
		this.clientService.cylinderPersonalizationFinished(resetNecessary, cylinderDetailsAsJson);
	}

	@Override
	public void cylinderPersonalizationFailed(final ErrorCode errorCode, final String cylinderDetailsAsJson) {
		assert clientService != null;
		this.clientService.cylinderPersonalizationFailed(errorCode, cylinderDetailsAsJson);
	}

	@Override
	public void keyRingSynchronizationFinished(final String capFileVersionsAsJson) {
		assert clientService != null;
		this.clientService.keyRingSynchronizationFinished(capFileVersionsAsJson);
	}

	@Override
	public void cylinderWhitelistSynchronizationFinished() {
		assert clientService != null;
		this.clientService.cylinderWhitelistSynchronizationFinished();
	}

	@Override
	public void cylinderBlacklistSynchronizationFinished() {
		assert clientService != null;
		this.clientService.cylinderBlacklistSynchronizationFinished();
	}

	@Override
	public void cylinderTimeSynchronizationFinished() {
		assert clientService != null;
		this.clientService.cylinderTimeSynchronizationFinished();
	}

	@Override
	public void cylinderSynchronizationFinished(final String cylinderDetailsAsJson) {
		assert clientService != null;
		this.clientService.cylinderSynchronizationFinished(cylinderDetailsAsJson);
	}

	@Override
	public void cylinderTestFinished(final String cylinderDetailsAsJson) {
		assert clientService != null;
		this.clientService.cylinderTestFinished(cylinderDetailsAsJson);
	}

	@Override
	public void keyRingTestFinished(final String capFileVersionsAsJson) {
		assert clientService != null;
		this.clientService.keyRingTestFinished(capFileVersionsAsJson);
	}

	@Override
	public void cylinderTestFailed(final ErrorCode errorCode, final String cylinderDetailsAsJson) {
		assert clientService != null;
		this.clientService.cylinderTestFailed(errorCode, cylinderDetailsAsJson);
	}

	@Override
	public void keyRingTestFailed(final ErrorCode errorCode, final String currentCapFileVersionAsJson) {
		assert clientService != null;
		this.clientService.keyRingTestFailed(errorCode, currentCapFileVersionAsJson);
	}

	@Override
	public void connectionTerminated() {
		assert stateMachine != null;
		// No try block here, so any exception from process() propagates to whoever reported the
		// terminated connection.
		this.stateMachine.process(Singleton.instance);
	}

	@Override
	public void ucidInstallationFinished(final String ucid) {
		assert clientService != null;
		this.clientService.ucidInstallationFinished(ucid);
	}

	@Override
	public void bootMediumFinished(final boolean mediumResetNecessary) {
		assert clientService != null;
		this.clientService.bootMediumFinished(mediumResetNecessary);
	}

	@Override
	public void keyRingAssignmentFinished() {
		assert clientService != null;
		this.clientService.keyRingAssignmentFinished();
	}

	@Override
	public void cylinderAssignmentFinished() {
		assert clientService != null;
		this.clientService.cylinderAssignmentFinished();
	}

	@Override
	public void cylinderFirmwareUpdateFinished(final boolean mediumResetNecessary, final String cylinderDetailsAsJson) {
		assert clientService != null;
		this.clientService.cylinderFirmwareUpdateFinished(mediumResetNecessary, cylinderDetailsAsJson);
	}

	@Override
	public void cylinderFirmwareUpdateFailed(final ErrorCode errorCode, final String cylinderDetailsAsJson) {
		assert clientService != null;
		this.clientService.cylinderFirmwareUpdateFailed(errorCode, cylinderDetailsAsJson);
	}

	@Override
	public void readCylinderFirmwareInfoFinished(final String cylinderDetailsAsJson) {
		assert clientService != null;
		this.clientService.readCylinderFirmwareInfoFinished(cylinderDetailsAsJson);
	}

	@Override
	public void keyRingAppletUpdateFinished(final String detailsAsJson) {
		assert clientService != null;
		this.clientService.keyRingAppletUpdateFinished(detailsAsJson);
	}

	@Override
	public void cylinderKnobReplacementFinished(Long cylinderId) {
		assert clientService != null;
		this.clientService.cylinderKnobReplacementFinished(cylinderId);
	}

	@Override
	public void knobResetFinished() {
		assert clientService != null;
		this.clientService.knobResetFinished();
	}

	@Override
	public void motorPicResetFinished() {
		assert clientService != null;
		this.clientService.motorPicResetFinished();
	}

	/**
	 * Same stop, interrupt and join sequence as for the reader-list thread in stop(); it does
	 * nothing when no monitor exists or the monitor has already stopped running.
	 */
	private void stopReaderMonitor() {
		if (readerMonitor != null && readerMonitor.isRunning()) {
			this.readerMonitor.stop();
			this.readerThread.interrupt();

			try {
				this.readerThread.join();
			} catch (final InterruptedException e) {
				logger.debug("Exception caught while readerMonitoringThread.join()");
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Example: with the CLI value "" and the config value "ReaderA", the result is "ReaderA"; with
	 * the CLI value "ReaderB", the result is "ReaderB". If both are empty or null, the config
	 * value is returned as is, which may be null.
	 */
	private static String resolveReaderName() {
		final String readerDefinedViaCli = ApplicationSettingsService.getInstance().getReaderDefinedViaCli();
		final String cardReaderName = ApplicationSettingsService.getInstance().getCardReaderName();

		logger.trace("CLI defined reader: '{}' // Config defined reader: '{}'", valueOrNa(readerDefinedViaCli),
				valueOrNa(cardReaderName));

		// If reader from CLI is specified use it, otherwise use the one
		// resolved from configs.
		return readerDefinedViaCli != null && !readerDefinedViaCli.isEmpty() ? readerDefinedViaCli : cardReaderName;
	}

	/**
	 * Used only for the trace log: null or "" becomes "n/a", and any other value is returned
	 * unchanged.
	 */
	private static String valueOrNa(final String value) {
		return (value != null && !value.isEmpty()) ? value : "n/a";
	}
}
