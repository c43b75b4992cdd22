/*
 * Turns each status or event callback into one call of a named browser method through
 * ClientCallback.callMethod, passing the arguments in the order they are received. ErrorCode
 * values are always sent as their numeric getCode(), never as the enum. The method names come from
 * the constants below, and several constants share a value, so the browser receives the same name
 * for a cylinder event and for a key-ring event. The only state is the callback it was constructed
 * with.
 */
package com.dorterix.smk.applet;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;

/**
 * Implementation of the {@link JavaScriptClientService} using a JavaScript
 * callback interface to call methods.
 */
public final class JavaScriptClientCaller implements JavaScriptClientService, MasterStatusCallback {

	/**
	 * These values are the method names called on the browser side; changing one means the browser
	 * client must define a method of the new name.
	 */
	public static final String KEY_RING_AVAILABLE_METHOD = "keyRingAvailable";
	public static final String CYLINDER_AVAILABLE_METHOD = "cylinderAvailable";
	public static final String WALL_READER_AVAILABLE_METHOD = "wallReaderAvailable";
	public static final String ENCRYPTED_UCID_AVAILABLE_METHOD = "encryptedUcidAvailable";
	public static final String CYLINDER_BLACKLIST_SYNCHRONIZATION_DONE_METHOD = "cylinderBlacklistSynchronized";
	public static final String CYLINDER_WHITELIST_SYNCHRONIZATION_DONE_METHOD = "cylinderWhitelistSynchronized";
	public static final String CYLINDER_TIME_SYNCHRONIZATION_DONE_METHOD = "cylinderTimeSynchronized";
	public static final String CYLINDER_SYNCHRONIZATION_DONE_METHOD = "cylinderSynchronized";
	public static final String CARD_UNAVAILABLE_METHOD = "cardUnavailable";
	public static final String ERROR_METHOD = "error";
	public static final String CYLINDER_PERSONALIZATION_DONE_METHOD = "personalizationFinished";
	public static final String CYLINDER_PERSONALIZATION_FAILED = "personalizationFailed";
	public static final String KEYRING_PERSONALIZATION_DONE_METHOD = "personalizationFinished";
	public static final String KEYRING_SYNCHRONIZATION_DONE_METHOD = "synchronizationFinished";
	/**
	 * Key-ring and cylinder assignment both call "assignmentFinished" with no arguments, so the
	 * browser cannot tell them apart from this call alone.
	 */
	public static final String KEYRING_ASSIGNMENT_DONE_METHOD = "assignmentFinished";
	public static final String CYLINDER_ASSIGNMENT_DONE_METHOD = "assignmentFinished";
	public static final String CARD_READER_LIST_CHANGED_METHOD = "cardReaderListChanged";
	/**
	 * Test results share "testFinished" and "testFailed" for key rings and cylinders; only the
	 * arguments that follow carry the details.
	 */
	public static final String KEYRING_TEST_FINISHED = "testFinished";
	public static final String CYLINDER_TEST_FINISHED = "testFinished";
	public static final String KEYRING_TEST_FAILED = "testFailed";
	public static final String CYLINDER_TEST_FAILED = "testFailed";
	public static final String UCID_INSTALLATION_FINISHED = "ucidInstallationFinished";
	public static final String BOOT_MEDIUM_FINISHED = "bootMediumFinished";
	public static final String CYLINDER_FIRMWARE_UPDATE_FINISHED = "cylinderFirmwareUpdateFinished";
	public static final String CYLINDER_FIRMWARE_UPDATE_FAILED = "cylinderFirmwareUpdateFailed";
	public static final String KEYRING_APPLET_UPDATE_FINISHED = "keyRingAppletUpdateFinished";
	public static final String CYLINDER_KNOB_REPLACEMENT_FINISHED = "cylinderKnobReplacementFinished";
	public static final String CYLINDER_READ_FIRMWARE_INFO_FINISHED = "cylinderReadFirmwareInfoFinished";
	public static final String KNOB_RESET_FINISHED = "knobResetFinished";
	public static final String MOTOR_PIC_RESET_FINISHED = "motorPicResetFinished";

	/** The callback interface for calling the browser's client service. */
	private final ClientCallback clientCallback;

	/**
	 * Construct a new client caller instance to call into the browser's
	 * client.
	 * @param clientCallback The callback to use for calling methods from the
	 *            browser.
	 */
	public JavaScriptClientCaller(final ClientCallback clientCallback) {
		// Every outgoing call goes through this one callback, held for the lifetime of the
		// instance.
		this.clientCallback = clientCallback;
	}

	@Override
	public void cylinderTestFinished(final String cylinderDetailsAsJson) {
		callClient(CYLINDER_TEST_FINISHED, cylinderDetailsAsJson);
	}

	@Override
	public void cylinderTestFailed(final ErrorCode errorCode, final String cylinderDetailsAsJson) {
		// Failures send the numeric code from getCode(), not the enum, followed by the details.
		callClient(CYLINDER_TEST_FAILED, errorCode.getCode(), cylinderDetailsAsJson);
	}

	@Override
	public void keyRingTestFinished(final String capFileVersionsAsJson) {
		// Sends the JSON string as the single argument.
		callClient(KEYRING_TEST_FINISHED, capFileVersionsAsJson);
	}

	@Override
	public void keyRingTestFailed(final ErrorCode errorCode, final String currentCapFileVersionAsJson) {
		callClient(KEYRING_TEST_FAILED, errorCode.getCode(), currentCapFileVersionAsJson);
	}

	@Override
	public void keyRingAvailable(final String keyRingId) {
		callClient(JavaScriptClientCaller.KEY_RING_AVAILABLE_METHOD, keyRingId);
	}

	@Override
	public void cylinderAvailable(final String cylinderId, final boolean akaCylinder,
			final String linkType, final String keyIndex) {
		// The boolean is boxed and passed as its own argument, between the cylinder id and the
		// link type.
		callClient(JavaScriptClientCaller.CYLINDER_AVAILABLE_METHOD, cylinderId, akaCylinder,
				linkType, keyIndex);
	}

	@Override
	public void wallReaderAvailable(final String wallReaderId, final boolean doorReader, final String linkType,
			final String keyIndex) {
		// Argument order is wallReaderId, doorReader, linkType and keyIndex, the same layout
		// cylinderAvailable uses.
		callClient(JavaScriptClientCaller.WALL_READER_AVAILABLE_METHOD, wallReaderId, doorReader, linkType,
				keyIndex);
	}

	@Override
	public void encryptedUcidAvailable(final String mediumType, final String encryptedUcid,
			final String nxpPatchCode, final String uidp, final String randomBytes) {
		// The five values reach the browser in exactly this parameter order.
		callClient(JavaScriptClientCaller.ENCRYPTED_UCID_AVAILABLE_METHOD, mediumType, encryptedUcid,
				nxpPatchCode, uidp, randomBytes);
	}

	@Override
	public void mediumUnavailable() {
		// Calls "cardUnavailable" with an empty argument array.
		callClient(JavaScriptClientCaller.CARD_UNAVAILABLE_METHOD);
	}

	@Override
	public void bootMediumFinished(final boolean mediumResetNecessary) {
		// The boolean is autoboxed into the varargs array as a single argument.
		callClient(BOOT_MEDIUM_FINISHED, mediumResetNecessary);
	}

	@Override
	public void ucidInstallationFinished(final String ucid) {
		callClient(UCID_INSTALLATION_FINISHED, ucid);
	}

	@Override
	public void keyRingPersonalizationFinished() {
		// Sends no arguments. Cylinder personalization uses the same method name but sends
		// (resetNecessary, details).
		callClient(JavaScriptClientCaller.KEYRING_PERSONALIZATION_DONE_METHOD);
	}

	@Override
	public void cylinderPersonalizationFinished(final boolean resetNecessary, final String cylinderDetailsAsJson) {
		callClient(JavaScriptClientCaller.CYLINDER_PERSONALIZATION_DONE_METHOD, resetNecessary, cylinderDetailsAsJson);
	}

	@Override
	public void cylinderPersonalizationFailed(final ErrorCode errorCode, final String cylinderDetailsAsJson) {
		callClient(CYLINDER_PERSONALIZATION_FAILED, errorCode.getCode(), cylinderDetailsAsJson);
	}

	@Override
	public void error(final ErrorCode errorCode) {
		// Only the numeric code is sent; no other detail about the failure reaches the browser
		// through this call.
		callClient(JavaScriptClientCaller.ERROR_METHOD, errorCode.getCode());
	}

	@Override
	public void keyRingSynchronizationFinished(final String capFileVersionsAsJson) {
		callClient(JavaScriptClientCaller.KEYRING_SYNCHRONIZATION_DONE_METHOD, capFileVersionsAsJson);
	}

	@Override
	public void cylinderBlacklistSynchronizationFinished() {
		callClient(JavaScriptClientCaller.CYLINDER_BLACKLIST_SYNCHRONIZATION_DONE_METHOD);
	}

	@Override
	public void cylinderWhitelistSynchronizationFinished() {
		callClient(JavaScriptClientCaller.CYLINDER_WHITELIST_SYNCHRONIZATION_DONE_METHOD);
	}

	@Override
	public void cylinderTimeSynchronizationFinished() {
		callClient(JavaScriptClientCaller.CYLINDER_TIME_SYNCHRONIZATION_DONE_METHOD);
	}

	@Override
	public void cylinderSynchronizationFinished(final String cylinderDetailsAsJson) {
		callClient(JavaScriptClientCaller.CYLINDER_SYNCHRONIZATION_DONE_METHOD, cylinderDetailsAsJson);
	}

	@Override
	public void cylinderFirmwareUpdateFinished(boolean mediumResetNecessary, String cylinderDetailsAsJson) {
		callClient(CYLINDER_FIRMWARE_UPDATE_FINISHED, mediumResetNecessary, cylinderDetailsAsJson);
	}

	@Override
	public void cylinderFirmwareUpdateFailed(ErrorCode errorCode, String cylinderDetailsAsJson) {
		callClient(CYLINDER_FIRMWARE_UPDATE_FAILED, errorCode.getCode(), cylinderDetailsAsJson);
	}

	@Override
	public void keyRingAppletUpdateFinished(String detailsAsJson) {
		callClient(KEYRING_APPLET_UPDATE_FINISHED, detailsAsJson);
	}

	@Override
	public void operationFailed(final ErrorCode errorCode) {
		// operationFailed and error produce the same browser call: "error" with the numeric code.
		error(errorCode);
	}

	@Override
	public void readCylinderFirmwareInfoFinished(String cylinderDetailsAsJson) {
		callClient(CYLINDER_READ_FIRMWARE_INFO_FINISHED, cylinderDetailsAsJson);
	}

	@Override
	public void cardReaderListChanged(final Object[] cardReaderListDto) {
		// The Object[] is passed straight in as the varargs array, so each reader entry becomes a
		// separate argument. Example: two entries lead to callMethod with an args array of length
		// 2, not to one nested array.
		callClient(CARD_READER_LIST_CHANGED_METHOD, cardReaderListDto);
	}

	@Override
	public void keyRingAssignmentFinished() {
		callClient(KEYRING_ASSIGNMENT_DONE_METHOD);
	}

	@Override
	public void cylinderAssignmentFinished() {
		callClient(CYLINDER_ASSIGNMENT_DONE_METHOD);
	}

	@Override
	public void cylinderKnobReplacementFinished(Long cylinderId) {
		// cylinderId is boxed and may be null; it is passed through unchanged.
		callClient(CYLINDER_KNOB_REPLACEMENT_FINISHED, cylinderId);
	}

	@Override
	public void knobResetFinished() {
		// Both reset completions send their method name with no arguments.
		callClient(KNOB_RESET_FINISHED);
	}

	@Override
	public void motorPicResetFinished() {
		callClient(MOTOR_PIC_RESET_FINISHED);
	}

	private void callClient(final String methodName, final Object... args) {
		// args is forwarded as is; when a caller passes no values, it is an empty array, not null.
		this.clientCallback.callMethod(methodName, args);
	}
}
