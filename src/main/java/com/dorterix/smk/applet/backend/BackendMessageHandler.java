/*
 * Reads length-prefixed protobuf AppletResponse messages from one backend socket in a loop, turns
 * each into a domain message chosen by its command type, and hands it to the MessageProcessor. The
 * loop in run() ends on the first read or processing problem: timeouts, unparsable data and
 * processing exceptions go through closeConnection, which closes the stream and socket and then
 * tells the termination listener, while other IOExceptions, including end of stream, only end the
 * loop. After a key ring synchronization success the handler can also start an external
 * executable, passing the key ring id read from MediumHandler in two forms, and kills it at JVM
 * shutdown if it is still running.
 */
package com.dorterix.smk.applet.backend;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorterix.codec.ByteArrayHex;
import com.dorterix.smk.applet.ConnectionTerminationListener;
import com.dorterix.smk.applet.reader.MediumHandler;
import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.communicator.core.MessageProcessor;
import com.dorterix.smk.domain.cylinder.message.ApduRequest;
import com.dorterix.smk.domain.cylinder.message.BootMediumFailedMessage;
import com.dorterix.smk.domain.cylinder.message.BootMediumFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.BrowserAppletKeyCardAssignmentFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.ComponentAssignmentFailedMessage;
import com.dorterix.smk.domain.cylinder.message.ComponentAssignmentFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderReadFirmwareInfoFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderReplacementFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderReplacementFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderSynchronizationFailedMessage;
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
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderFirmwareUpdateFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderFirmwareUpdateFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderPersonalizationFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderPersonalizationFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderReadFirmwareInfoFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderSyncFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderTestFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderTestSuccessMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletKeyRingUpdateFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletKeyRingUpdateFinishedMessage;
import com.dorterix.smk.protobuf.BackendProtocol.AppletResponse;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol;
import com.dorterix.smk.web.start.container.service.ApplicationSettingsService;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance serves one socket; run() blocks on socket reads until the connection ends, so it
 * needs a thread of its own.
 */
public final class BackendMessageHandler implements Runnable {

	private static final Logger LOG = LoggerFactory.getLogger(BackendMessageHandler.class);

	private final ConnectionTerminationListener terminationListener;
	private final MessageProcessor messageSink;
	private final Socket socket;
	/**
	 * Created once and reused for every message: parseDelimitedFrom may buffer bytes past the
	 * current message, and a fresh stream per read would drop them.
	 */
	private final BufferedInputStream inputStream;

	public BackendMessageHandler(ConnectionTerminationListener terminationListener, MessageProcessor messageSink, Socket socket) throws IOException {
		super();
		this.terminationListener = terminationListener;
		this.messageSink = messageSink;
		this.socket = socket;
		// getInputStream throws IOException if the socket is already closed or not connected, so
		// construction fails before any thread runs.
		this.inputStream = new BufferedInputStream(socket.getInputStream());
	}

	@Override
	public void run() {

		LOG.debug("Starting backend message handler");

		// closeConnection makes this condition false, but each exit path below also breaks
		// explicitly, so the condition is rechecked only after a message was handled.
		while (!socket.isClosed()) {

			AppletResponse response;

			try {
				LOG.debug("Waiting for data on input stream");
				// Blocks until a message is parsed. A SocketTimeoutException is raised only if a
				// read timeout was set on the socket.
				// Each message is preceded by its length, as the backend writes it. The end of the
				// stream gives null and is treated as the end of the connection.
				response = AppletResponse.parseDelimitedFrom(inputStream);
				// Throwing EOFException sends the null case into the generic IOException catch
				// below, so a clean end of stream exits like other read failures.
				if (response == null) {
					throw new EOFException();
				}
			} catch (SocketTimeoutException e) {
				// SocketTimeoutException and InvalidProtocolBufferException both extend
				// IOException, so they must be caught before the generic IOException catch; in the
				// other order they would skip closeConnection.
				LOG.error("Timeout occurred while waiting for data", e);
				closeConnection();
				break;
			} catch (InvalidProtocolBufferException e) {
				LOG.error("Failed to parse backend message", e);
				closeConnection();
				break;
			} catch (IOException e) {
				// Unlike the two branches above, this one leaves the socket as it is and does not
				// call the termination listener.
				LOG.error("Read EOF. Connection closed", e);
				break;
			}

			// Kept apart from the read step so that any exception from mapping a message or from
			// the sink, including runtime exceptions, closes the connection and notifies the
			// listener.
			try {
				LOG.info("Processing message of type {}", response.getCommandType());
				handleMessage(response);
				LOG.debug("Processing message done");
			} catch (Exception ex) {
				// SLF4J treats the trailing exception argument as the throwable, so the stack
				// trace is logged along with the response in place of the placeholder.
				LOG.error("Processing of message failed: {}", response, ex);
				closeConnection();
				break;
			}

		}

		LOG.debug("Terminated backend message handler");

	}

	/**
	 * The switch names only some command types, which is why the warning is suppressed; every
	 * other type falls through to the default branch and is only logged.
	 */
	@SuppressWarnings("incomplete-switch")
	private void handleMessage(AppletResponse response) {

		// Each case reads the sub-message that matches the command type and passes exactly one
		// domain message to the sink, in the order the responses arrive.
		switch (response.getCommandType()) {

		case COMMAND_APDU:
			// APDU bytes come from the status field of the response, not from a sub-message named
			// after the command.
			byte[] apduBytes = response.getStatus().getApduBytes().toByteArray();
			LOG.debug("Received message: ApduRequest{bytes={}]", ByteArrayHex.toHexString(apduBytes));
			messageSink.process(new ApduRequest(apduBytes));
			break;

		case KEY_RING_SYNC_SUCCESS:
			KeyRingSynchronizationFinishedMessage keyRingSyncFinished = KeyRingSynchronizationFinishedMessage.of(response.getKeyRingSyncSuccess().getNewCapfileVersionAsJson());
			messageSink.process(keyRingSyncFinished);
			// Runs only after the sink has accepted the message; notifyExternalExecutable catches
			// its own exceptions, so a failed notification never reaches the catch in run() or
			// closes the connection.
			notifyExternalExecutable();
			break;

		case KEY_RING_SYNC_FAILURE:
			KeyRingSynchronizationFailedMessage keyRingSyncFailed = new KeyRingSynchronizationFailedMessage(ErrorCode.fromCode(response.getKeyRingSyncFailure().getErrorCode()));
			messageSink.process(keyRingSyncFailed);
			break;

		case KEY_RING_PERSO_SUCCESS:
			messageSink.process(KeyRingPersonalizationFinishedMessage.INSTANCE);
			break;

		case KEY_RING_PERSO_FAILURE:
			KeyRingPersonalizationFailedMessage keyRingPersoFailed = new KeyRingPersonalizationFailedMessage(ErrorCode.fromCode(response.getKeyRingPersoFailure().getErrorCode()));
			messageSink.process(keyRingPersoFailed);
			break;

		case CYLINDER_PERSO_SUCCESS:
			BrowserAppletCommunicationProtocol.CylinderPersoSuccess success = response.getCylinderPersoSuccess();

			// The has-checks turn an absent flag into false and absent details into null; calling
			// the getter on an unset string field would give an empty string instead of null.
			boolean resetNecessary = success.hasResetNecessary() ? success.getResetNecessary() : false;
			String cylinderDetails = success.hasCylinderDetailsAsJson() ? success.getCylinderDetailsAsJson() : null;
			AppletCylinderPersonalizationFinishedMessage message = new AppletCylinderPersonalizationFinishedMessage(resetNecessary, cylinderDetails);

			messageSink.process(message);
			break;

		case CYLINDER_PERSO_FAILURE:
			BrowserAppletCommunicationProtocol.CylinderPersoFailure failure = response.getCylinderPersoFailure();

			// Same null-for-absent rule as the success case, so consumers of both perso messages
			// can test details for null.
			String details = failure.hasCylinderDetailsAsJson() ? failure.getCylinderDetailsAsJson() : null;
			AppletCylinderPersonalizationFailedMessage errorMessage = new AppletCylinderPersonalizationFailedMessage(ErrorCode.fromCode(failure.getErrorCode()), details);

			messageSink.process(errorMessage);
			break;

		case CYLINDER_BLACKLIST_SYNC_SUCCESS:
			// These three sync successes map to messages whose names differ from their command
			// types; change this pairing only together with the consumers of those messages.
			messageSink.process(ComponentAssignmentFinishedMessage.INSTANCE);
			break;

		case CYLINDER_WHITELIST_SYNC_SUCCESS:
			messageSink.process(KeyRingResetFinishedMessage.INSTANCE);
			break;

		case CYLINDER_TIME_SYNC_SUCCESS:
			messageSink.process(CylinderResetFinishedMessage.INSTANCE);
			break;

		case UCID_INSTALL_SUCCESS:
			UcidInstallationFinishedMessage ucidInstallFinished = new UcidInstallationFinishedMessage(response.getUcidInstallSuccess().getUcid());
			messageSink.process(ucidInstallFinished);
			break;

		case UCID_INSTALL_FAILURE:
			UcidInstallationFailedMessage ucidInstallFailed = new UcidInstallationFailedMessage(ErrorCode.fromCode(response.getUcidInstallFailure().getErrorCode()));
			messageSink.process(ucidInstallFailed);
			break;

		case BOOT_MEDIUM_SUCCESS:
			// No has-check here: an unset reset flag reads as the protobuf default, false.
			BootMediumFinishedMessage bootMediumFinished = new BootMediumFinishedMessage(response.getBootMediumSuccess().getResetNecessary());
			messageSink.process(bootMediumFinished);
			break;

		case BOOT_MEDIUM_FAILURE:
			BootMediumFailedMessage bootMediumFailed = new BootMediumFailedMessage(ErrorCode.fromCode(response.getBootMediumFailure().getErrorCode()));
			messageSink.process(bootMediumFailed);
			break;

		case CYLINDER_SYNC_SUCCESS:
			BrowserAppletCommunicationProtocol.CylinderSyncSuccess cylinderSyncSuccess = response.getCylinderSyncSuccess();
			// Without a has-check, absent details arrive as an empty string, unlike the perso
			// cases above, which pass null.
			AppletCylinderSyncFinishedMessage cylinderSyncFinished = new AppletCylinderSyncFinishedMessage(cylinderSyncSuccess.getCylinderDetailsAsJson());

			messageSink.process(cylinderSyncFinished);
			break;

		case CYLINDER_SYNC_FAILURE:
			CylinderSynchronizationFailedMessage cylinderSyncFailed = new CylinderSynchronizationFailedMessage(ErrorCode.fromCode(response.getCylinderSyncFailure().getErrorCode()));
			messageSink.process(cylinderSyncFailed);
			break;

		case CYLINDER_FIRMWARE_UPDATE_SUCCESS:
			BrowserAppletCommunicationProtocol.CylinderFirmwareUpdateSuccess cylinderFirmwareUpdateSuccess = response.getCylinderFirmwareUpdateSuccess();
			// Both fields are read without has-checks, so absent values become false and an empty
			// string.
			AppletCylinderFirmwareUpdateFinishedMessage firmwareUpdateFinished = new AppletCylinderFirmwareUpdateFinishedMessage(cylinderFirmwareUpdateSuccess.getResetNecessary(), cylinderFirmwareUpdateSuccess.getCylinderDetailsAsJson());

			messageSink.process(firmwareUpdateFinished);
			break;

		case CYLINDER_FIRMWARE_UPDATE_FAILURE:
			BrowserAppletCommunicationProtocol.CylinderFirmwareUpdateFailure cylinderFirmwareUpdateFailure = response.getCylinderFirmwareUpdateFailure();
			AppletCylinderFirmwareUpdateFailedMessage firmwareUpdateFailed = new AppletCylinderFirmwareUpdateFailedMessage(ErrorCode.fromCode(cylinderFirmwareUpdateFailure.getErrorCode()), cylinderFirmwareUpdateFailure.getCylinderDetailsAsJson());

			messageSink.process(firmwareUpdateFailed);
			break;

		case KEY_RING_CAP_UPDATE_SUCCESS:
			BrowserAppletCommunicationProtocol.KeyRingAppletUpdateSuccess keyRingUpdateSuccess = response.getKeyRingAppletUpdateSuccess();
			AppletKeyRingUpdateFinishedMessage appletKeyRingUpdateFinished = new AppletKeyRingUpdateFinishedMessage(keyRingUpdateSuccess.getDetailsAsJson());
			messageSink.process(appletKeyRingUpdateFinished);
			break;

		case KEY_RING_CAP_UPDATE_FAILURE:
			AppletKeyRingUpdateFailedMessage appletKeyRingUpdateFailed = new AppletKeyRingUpdateFailedMessage(ErrorCode.fromCode(response.getKeyRingAppletUpdateFailure().getErrorCode()));
			messageSink.process(appletKeyRingUpdateFailed);
			break;

		case KEY_CARD_ASSIGN_SUCCES:
			// The success case carries no data from the response; the shared EMPTY constant is
			// passed.
			messageSink.process(BrowserAppletKeyCardAssignmentFinishedMessage.EMPTY);
			break;

		case KEY_CARD_ASSIGN_FAILURE:
			// Key card failures use of(...), whereas cylinder assignment failures below use
			// ofUnknownType(...).
			ComponentAssignmentFailedMessage keyCardAssignFailed = ComponentAssignmentFailedMessage.of(ErrorCode.fromCode(response.getKeyCardAssignFailure().getErrorCode()));
			messageSink.process(keyCardAssignFailed);
			break;

		case CYLINDER_ASSIGN_SUCCESS:
			// No field of the response is copied into this message; only the command type decides
			// that it is sent.
			OpaqueMessage cylinderAssigned = new OpaqueMessage();
			LOG.debug("Processing {}", cylinderAssigned);
			messageSink.process(cylinderAssigned);
			break;

		case CYLINDER_ASSIGN_FAILURE:
			ComponentAssignmentFailedMessage cylinderAssignFailed = ComponentAssignmentFailedMessage.ofUnknownType(ErrorCode.fromCode(response.getCylinderAssignFailure().getErrorCode()));
			messageSink.process(cylinderAssignFailed);
			break;

		case KEY_RING_TEST_SUCCESS:
			String currentCapFileVersionAsJson = response.getKeyRingTestSuccess().getCurrentCapFileVersionAsJson();
			KeyRingTestSuccessMessage keyRingTestSuccessMessage = new KeyRingTestSuccessMessage(currentCapFileVersionAsJson);

			messageSink.process(keyRingTestSuccessMessage);
			break;

		case KEY_RING_TEST_FAILURE:
			BrowserAppletCommunicationProtocol.KeyRingTestFailure keyRingTestFailure = response.getKeyRingTestFailure();
			KeyRingTestFailedMessage keyRingTestFailedMessage = new KeyRingTestFailedMessage(ErrorCode.fromCode(keyRingTestFailure.getErrorCode()), keyRingTestFailure.getCurrentAppletDataAsJson());

			messageSink.process(keyRingTestFailedMessage);
			break;

		case CYLINDER_TEST_SUCCESS:
			BrowserAppletCommunicationProtocol.CylinderTestSuccess cylinderTestSuccess = response.getCylinderTestSuccess();
			AppletCylinderTestSuccessMessage cylinderTestSuccessMessage = new AppletCylinderTestSuccessMessage(cylinderTestSuccess.getCylinderDetailsAsJson());
			messageSink.process(cylinderTestSuccessMessage);
			break;

		case CYLINDER_TEST_FAILURE:
			BrowserAppletCommunicationProtocol.CylinderTestFailure cylinderTestFailure = response.getCylinderTestFailure();
			AppletCylinderTestFailedMessage cylinderTestFailedMessage = new AppletCylinderTestFailedMessage(ErrorCode.fromCode(cylinderTestFailure.getErrorCode()), cylinderTestFailure.getCylinderDetailsAsJson());
			messageSink.process(cylinderTestFailedMessage);
			break;

		case CYLINDER_REPLACE_SUCCESS:
			BrowserAppletCommunicationProtocol.CylinderReplaceSuccess cylinderReplaceSuccess = response.getCylinderReplaceSuccess();
			CylinderReplacementFinishedMessage cylinderReplaceFinished = new CylinderReplacementFinishedMessage(cylinderReplaceSuccess.getId(), cylinderReplaceSuccess.getIsSyncRunning());
			messageSink.process(cylinderReplaceFinished);
			break;

		case CYLINDER_REPLACE_FAILURE:
			BrowserAppletCommunicationProtocol.CylinderReplaceFailure cylinderReplaceFailure = response.getCylinderReplaceFailure();
			CylinderReplacementFailedMessage cylinderReplaceFailed = new CylinderReplacementFailedMessage(ErrorCode.fromCode(cylinderReplaceFailure.getErrorCode()));
			messageSink.process(cylinderReplaceFailed);
			break;

		case CYLINDER_READ_FIRMWARE_INFO_SUCCESS:
			BrowserAppletCommunicationProtocol.CylinderReadFirmwareInfoSuccess cylinderReadFirmwareInfoSuccess = response.getCylinderReadFirmwareInfoSuccess();
			AppletCylinderReadFirmwareInfoFinishedMessage cylinderReadFirmwareInfoFinished = new AppletCylinderReadFirmwareInfoFinishedMessage(cylinderReadFirmwareInfoSuccess.getCylinderDetailsAsJson());
			messageSink.process(cylinderReadFirmwareInfoFinished);
			break;

		case CYLINDER_READ_FIRMWARE_INFO_FAILURE:
			BrowserAppletCommunicationProtocol.CylinderReadFirmwareInfoFailure cylinderReadFirmwareInfoFailure = response.getCylinderReadFirmwareInfoFailure();
			CylinderReadFirmwareInfoFailedMessage cylinderReadFirmwareInfoFailed = new CylinderReadFirmwareInfoFailedMessage(ErrorCode.fromCode(cylinderReadFirmwareInfoFailure.getErrorCode()));
			messageSink.process(cylinderReadFirmwareInfoFailed);
			break;

		case KNOB_RESET_SUCCESS:
			KnobResetFinishedMessage knobResetFinished = new KnobResetFinishedMessage();
			messageSink.process(knobResetFinished);
			break;

		case KNOB_RESET_FAILURE:
			BrowserAppletCommunicationProtocol.KnobResetFailure knobResetFailure = response.getKnobResetFailure();
			KnobResetFailedMessage knobResetFailed = new KnobResetFailedMessage(ErrorCode.fromCode(knobResetFailure.getErrorCode()));
			messageSink.process(knobResetFailed);
			break;

		case MOTOR_PIC_RESET_SUCCESS:
			MotorPicResetFinishedMessage motorPicResetFinished = new MotorPicResetFinishedMessage();
			messageSink.process(motorPicResetFinished);
			break;

		case MOTOR_PIC_RESET_FAILURE:
			BrowserAppletCommunicationProtocol.MotorPicResetFailure motorPicResetFailure = response.getMotorPicResetFailure();
			MotorPicResetFailedMessage motorPicResetFailed = new MotorPicResetFailedMessage(ErrorCode.fromCode(motorPicResetFailure.getErrorCode()));
			messageSink.process(motorPicResetFailed);
			break;

		// Also reached by any command type added to the protocol but not listed above; such
		// messages are dropped after a debug log.
		default:
			LOG.debug("Unknown message received: {}", response);
			break;

		}

	}

	/**
	 * Called from run() on timeout, parse failure or processing failure; the finally block
	 * notifies the listener whether or not closing succeeded.
	 */
	private void closeConnection() {
		try {
			inputStream.close();
			socket.close();
		} catch (IOException e) {
			LOG.error("Failed to close socket", e);
		} finally {
			terminationListener.connectionTerminated();
		}
	}

	/**
	 * Runs the executable configured in ApplicationSettingsService, if any; every exception,
	 * including a bad id or a failed process start, is caught and logged so the caller keeps
	 * going.
	 */
	private void notifyExternalExecutable() {
		try {

			if (ApplicationSettingsService.getInstance().hasExecutableToBeNotified()) {
				File executableToBeNotified = ApplicationSettingsService.getInstance().getExecutableToBeNotified();
				// Static field shared with MediumHandler; its value is whatever was last stored
				// there when this success message arrives.
				String lockingSystemId = MediumHandler.keyRingId;

				// A null or empty id skips the notification and only logs a warning.
				if (lockingSystemId != null && !lockingSystemId.isEmpty()) {
					// The id is read as hex text: for "1A" the parse below gives 26, so the
					// arguments are the prefixed form and "26"; non-hex text or a value above
					// Long.MAX_VALUE throws NumberFormatException, which the outer catch logs.
					String prefixedLockingSystemId = MediumHandler.withHexPrefix(lockingSystemId);
					// parse lockingSystemId
					long lockingSystemIdDecimal = Long.parseLong(lockingSystemId, 16);

					LOG.debug("Notify executable '{}' about '{}' event with lockingSystemId={}.", executableToBeNotified.getAbsolutePath(), AppletResponse.EventType.KEY_RING_SYNC_SUCCESS,
							prefixedLockingSystemId);
					// notify given executable
					List<String> command = new ArrayList<>();
					// ProcessBuilder passes each list entry as a separate argument without a
					// shell, so the id values are not interpreted by a shell.
					command.add(executableToBeNotified.getAbsolutePath());
					command.add(prefixedLockingSystemId);
					command.add(Long.toString(lockingSystemIdDecimal));
					LOG.trace("executing command: {}", command);
					// start() returns as soon as the process is launched; this method does not
					// wait for it to finish.
					Process process = new ProcessBuilder(command).start();

					// add shutdown hook, removed again once the process has ended
					Thread shutdownHook = new Thread(() -> {
						// The hook runs only at JVM shutdown and destroys the process only if it
						// has not already ended.
						if (process.isAlive()) {
							LOG.warn("Parent is shutting down, killing external notification process");
							process.destroy();
						}
					});
					Runtime.getRuntime().addShutdownHook(shutdownHook);
					// onExit completes asynchronously when the process ends, and the hook is then
					// removed so finished processes do not leave hooks behind.
					process.onExit().thenRun(() -> Runtime.getRuntime().removeShutdownHook(shutdownHook));

				} else {
					LOG.warn("Notify executable given but no lockingSystemId of KeyRing available!");
				}
			}

		} catch (Exception e) {
			// Only the exception message is logged, without its stack trace.
			LOG.error("Problem occurred while trying to notify executable: {}", e.getMessage());
		}
	}
}
