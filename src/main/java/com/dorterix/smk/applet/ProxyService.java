package com.dorterix.smk.applet;

/**
 * Provides access to card proxy actions.
 * 
 */
public interface ProxyService {

	/**
	 * Boots the medium on the reader.
	 * 
	 * @param persoIdentificationToken
	 *            The perso identification token.
	 */
	void bootMedium(String persoIdentificationToken);

	/**
	 * Assigns the cylinder on the reader, with its door name and additional door information.
	 * 
	 * @param clientIdentificationToken
	 *            The client identification token.
	 * @param doorName
	 *            The door name.
	 * @param doorAdditionalInformation
	 *            The additional door information.
	 */
	void assignCylinder(String clientIdentificationToken, String doorName, String doorAdditionalInformation);

	/**
	 * Assigns a key ring.
	 * 
	 * @param clientIdentificationToken
	 *            The client identification token.
	 */
	void assignKeyRing(String clientIdentificationToken);

	/**
	 * Personalizes a cylinder.
	 * 
	 * @param cylinderId
	 *            The cylinder id.
	 * @param persoIdentificationToken
	 *            The perso identification token.
	 */
	void personalizeCylinder(long cylinderId, String persoIdentificationToken);

	/**
	 * Personalizes the key ring on a key card.
	 * 
	 * @param keyRingId
	 *            The key ring id.
	 * @param persoIdentificationToken
	 *            The perso identification token.
	 */
	void personalizeKeyRingOnKeyCard(long keyRingId, String persoIdentificationToken);

	/**
	 * Personalizes the UCID.
	 */
	void personalizeUcid(boolean installAppletFirst, String persoIdentificationToken);

	/**
	 * Synchronizes a key ring.
	 * 
	 * @param clientIdentificationToken
	 */
	void synchronizeKeyRing(String clientIdentificationToken);

	/**
	 * Synchronizes a cylinder.
	 * 
	 * @param clientIdentificationToken
	 */
	void synchronizeCylinder(String clientIdentificationToken);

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
	 * @param clientIdentificationToken
	 *            the client identification token
	 */
	void testCylinder(final String clientIdentificationToken);

	/**
	 * Executes a self test on a cylinder.
	 */
	void testCylinder(final String clientIdentificationToken, final boolean diagnosticTest);

	/**
	 * Executes a self test on a key card.
	 * 
	 * @param clientIdentificationToken
	 *            the client identification token
	 */
	void testKeyRingOnKeyCard(final String clientIdentificationToken);

	/**
	 * Updates the firmware of a cylinder.
	 * 
	 * @param clientIdentificationToken
	 */
	void updateCylinderFirmware(String clientIdentificationToken);

	/**
	 * Updates the firmware of a cylinder.
	 */
	void updateCylinderFirmware(final String clientIdentificationToken, final boolean enforceCapUpdate);

	/**
	 * Updates the applet of a key ring.
	 */
	void updateKeyRingApplet(String clientIdentificationToken);

	/**
	 * Replaces a cylinder knob.
	 * 
	 * @param clientIdentificationToken
	 * @param oldCylinderId
	 */
	void replaceCylinderKnob(String clientIdentificationToken, long oldCylinderId);

	/**
	 * Reads the firmware info of a cylinder.
	 * 
	 * @param clientIdentificationToken
	 */
	void readCylinderFirmwareInfo(String clientIdentificationToken);

	/**
	 * Resets the knob of a cylinder.
	 * 
	 * @param persoIdentificationToken
	 */
	void resetKnob(String persoIdentificationToken);

	/**
	 * Resets the motor PIC of a cylinder.
	 * 
	 * @param persoIdentificationToken
	 */
	void resetMotorPic(String persoIdentificationToken);
}
