package com.dorterix.smk.applet;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;

/**
 * Interface providing the services used to notify the JavaScript client
 * about events of the applet.
 */
public interface JavaScriptClientService extends MasterStatusCallback {

	/**
	 * These events come from the card and reader side, not from actions. Together with
	 * MasterStatusCallback they make up what is sent to the browser.
	 */
	void keyRingAvailable(final String productIdentificationToken);

	void cylinderAvailable(final String firmwareVersion, final boolean akaCylinder, final String cylinderSerialNumber,
			final String cylinderStateDump);

	void wallReaderAvailable(final String firmwareVersion, final boolean doorReader, final String doorReaderSerialNumber,
			final String wallReaderStateDump);

	void encryptedUcidAvailable(final String encryptedUcidHex, final String encryptionKeyHex, final String keyIdentifier,
			final String encryptionParityDigitInClearText, final String encryptionKeySetLabel);

	void mediumUnavailable();

	void error(final ErrorCode errorCode);

	/**
	 * JavaScriptClientCaller spreads this array into separate browser arguments.
	 */
	void cardReaderListChanged(final Object[] cardReaderDtos);
}
