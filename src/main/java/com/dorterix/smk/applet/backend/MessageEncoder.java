/*
 * Converts outgoing domain messages into protobuf AppletRequest objects by testing the message's
 * runtime type against a fixed list and delegating to the AppletMessageMapper method for that
 * type. Types are checked in order and the first match wins, which matters only for a message that
 * is an instance of more than one listed type. A message matching none of them is rejected with
 * IllegalArgumentException rather than encoded partially.
 */
package com.dorterix.smk.applet.backend;

import com.dorterix.smk.domain.communicator.core.Tagged;
import com.dorterix.smk.domain.requests.ApduResponse;
import com.dorterix.smk.domain.requests.AssignCylinderToCustomerRequest;
import com.dorterix.smk.domain.requests.AssignKeyCardToCustomerRequest;
import com.dorterix.smk.domain.requests.BootMediumRequest;
import com.dorterix.smk.domain.requests.CardExceptionDetails;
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
import com.dorterix.smk.protobuf.AppletMessages.AppletRequest;

public final class MessageEncoder {

	/**
	 * One mapper per encoder, created with it; encode keeps no other state of its own.
	 */
	private final AppletMessageMapper converter = new AppletMessageMapper();

	/**
	 * Adding a new request type needs a branch here before the final else, or encoding that type
	 * throws.
	 */
	public final AppletRequest encode(Tagged message) {
		if (message instanceof ApduResponse) {
			return converter.toResponseApdu((ApduResponse) message);
		} else if (message instanceof KeyCardSynchronizationRequest) {
			return converter.toKeyRingSync((KeyCardSynchronizationRequest) message);
		} else if (message instanceof CylinderIdentityRecord) {
			return converter.toKeyRingPerso((CylinderIdentityRecord) message);
		} else if (message instanceof CylinderSynchronizationRequest) {
			return converter.toCylinderSync((CylinderSynchronizationRequest) message);
		} else if (message instanceof CylinderIdentifier) {
			return converter.toCylinderPerso((CylinderIdentifier) message);
		} else if (message instanceof CardExceptionDetails) {
			return converter.toCardException((CardExceptionDetails) message);
		} else if (message instanceof UcidPersonalizationRequest) {
			return converter.toUcidPerso((UcidPersonalizationRequest) message);
		} else if (message instanceof BootMediumRequest) {
			return converter.toBootMedium((BootMediumRequest) message);
		} else if (message instanceof CylinderFirmwareUpdateRequest) {
			return converter.toCylinderFirmware((CylinderFirmwareUpdateRequest) message);
		} else if (message instanceof KeyRingAppletUpdateRequest) {
			return converter.toKeyRingApplet((KeyRingAppletUpdateRequest) message);
		} else if (message instanceof AssignKeyCardToCustomerRequest) {
			return converter.toKeyCardAssign((AssignKeyCardToCustomerRequest) message);
		} else if (message instanceof AssignCylinderToCustomerRequest) {
			return converter.toCylinderAssign((AssignCylinderToCustomerRequest) message);
		} else if (message instanceof KeyRingTestRequest) {
			return converter.toKeyRingTest((KeyRingTestRequest) message);
		} else if (message instanceof CylinderTestRequest) {
			return converter.toCylinderTest((CylinderTestRequest) message);
		} else if (message instanceof CylinderReplacementRequest) {
			return converter.toCylinderReplace((CylinderReplacementRequest) message);
		} else if (message instanceof CylinderReadFirmwareInfoRequest) {
			return converter.toCylinderReadFirmwareInfo((CylinderReadFirmwareInfoRequest) message);
		} else if (message instanceof CylinderResetRequest) {
			return converter.toCylinderReset((CylinderResetRequest) message);
		} else {
			// A null message also ends up here, since instanceof is false for null, and the
			// exception text then reads "Unknown message received for encoding: null".
			throw new IllegalArgumentException("Unknown message received for encoding: " + message);
		}
	}
}
