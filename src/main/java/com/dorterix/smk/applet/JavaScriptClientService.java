/*
 * Extends MasterStatusCallback with events about detected media, errors and reader-list changes.
 * CardProxy creates the JavaScriptClientCaller implementation and hands it to the MediumHandler
 * and the CardReaderMonitor.
 */
package com.dorterix.smk.applet;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;

/**
 * Interface providing the services used to notify the JavaScript client
 * about events of the applet.
 */
public interface JavaScriptClientService extends MasterStatusCallback {

	void keyRingAvailable(final String keyRingId);

	void cylinderAvailable(final String cylinderId, final boolean akaCylinder, final String linkType,
			final String keyIndex);

	void wallReaderAvailable(final String wallReaderId, final boolean doorReader, final String linkType,
			final String keyIndex);

	void encryptedUcidAvailable(final String mediumType, final String encryptedUcid, final String nxpPatchCode,
			final String uidp, final String randomBytes);

	void mediumUnavailable();

	void error(final ErrorCode errorCode);

	/**
	 * Each element of the array reaches the browser as a separate argument in the
	 * JavaScriptClientCaller implementation.
	 */
	void cardReaderListChanged(final Object[] cardReaderDtos);
}
