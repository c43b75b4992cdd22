package com.dorterix.smk.applet;

/**
 * Provides access to card proxy actions.
 * 
 */
public interface ProxyService {

	/**
	 * Boots the medium with the given id.
	 * 
	 * @param mediumId
	 *            The medium id.
	 */
	void bootMedium(String mediumId);

	/**
	 * Assigns a cylinder to a key ring.
	 * 
	 * @param cylinderId
	 *            The cylinder id.
	 * @param keyRingId
	 *            The key ring id.
	 * @param assignmentData
	 *            The assignment data.
	 */
	void assignCylinder(String cylinderId, String keyRingId, String assignmentData);

	/**
	 * Assigns a key ring.
	 * 
	 * @param keyRingId
	 *            The key ring id.
	 */
	void assignKeyRing(String keyRingId);

	/**
	 * Personalizes a cylinder.
	 * 
	 * @param cylinderId
	 *            The cylinder id.
	 * @param encodedPersonalizationData
	 *            The encoded personalization data.
	 */
	void personalizeCylinder(long cylinderId, String encodedPersonalizationData);

	/**
	 * Personalizes the key ring on a key card.
	 * 
	 * @param keyRingId
	 *            The key ring id.
	 * @param encodedPersonalizationData
	 *            The encoded personalization data.
	 */
	void personalizeKeyRingOnKeyCard(long keyRingId, String encodedPersonalizationData);

	/**
	 * Personalizes the UCID.
	 */
	void personalizeUcid(boolean enabled, String data);

	/**
	 * Synchronizes a key ring.
	 * 
	 * @param appletInformation
	 */
	void synchronizeKeyRing(String appletInformation);

	/**
	 * Synchronizes a cylinder.
	 * 
	 * @param cylinderId
	 */
	void synchronizeCylinder(String cylinderId);

	/**
	 * Selects the card reader to be used.
	 * 
	 * @param readerName
	 */
	void selectActiveCardReader(String readerName);

	/**
	 * Deselects the active card reader.
	 */
	void deselectActiveCardReader();

	/**
	 * Executes a self test on a cylinder.
	 * 
	 * @param data
	 *            the test data
	 */
	void testCylinder(final String data);

	/**
	 * Executes a self test on a cylinder.
	 */
	void testCylinder(final String result, final boolean details);

	/**
	 * Executes a self test on a key card.
	 * 
	 * @param data
	 *            the test data
	 */
	void testKeyRingOnKeyCard(final String data);

	/**
	 * Updates the firmware of a cylinder.
	 * 
	 * @param appletData
	 */
	void updateCylinderFirmware(String appletData);

	/**
	 * Updates the firmware of a cylinder.
	 */
	void updateCylinderFirmware(final String data, final boolean verbose);

	/**
	 * Updates the applet of a key ring.
	 */
	void updateKeyRingApplet(String appletData);

	/**
	 * Replaces a cylinder knob.
	 * 
	 * @param data
	 * @param smartEmId
	 */
	void replaceCylinderKnob(String data, long smartEmId);

	/**
	 * Reads the firmware info of a cylinder.
	 * 
	 * @param data
	 */
	void readCylinderFirmwareInfo(String data);

	/**
	 * Resets the knob of a cylinder.
	 * 
	 * @param serialNumber
	 */
	void resetKnob(String serialNumber);

	/**
	 * Resets the motor PIC of a cylinder.
	 * 
	 * @param data
	 */
	void resetMotorPic(String data);
}
