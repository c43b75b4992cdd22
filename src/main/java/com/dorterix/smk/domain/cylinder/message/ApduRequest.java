/*
 * Wraps the bytes of one command APDU together with the details needed to send it. Those details
 * are its place in a sequence of APDUs, a synchronization descriptor, whether a response is
 * expected, and which response bytes count as accepted. ByteArrayValue handles the bytes
 * themselves; this class adds only the fields and a toString that prints both byte arrays as hex.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.apdu.CardSession.SynchronizationType;
import com.dorterix.smk.domain.communicator.core.ByteArrayValue;
import com.dorterix.smk.util.JsonSupport;

public final class ApduRequest extends ByteArrayValue {

	/**
	 * Accepted response used by the one-argument constructor: the two bytes 90 00.
	 */
	public static final byte[] DEFAULT_ACCEPTED_RESPONSE_DATA = new byte[]{(byte) 0x90, (byte) 0x00};
	private static final SynchronizationType DEFAULT_DESCRIPTOR = SynchronizationType.UNSPECIFIED;
	private final boolean isResponseExpected;
	private final byte[] acceptedResponseData;
	private final int apduSequenceNumber;
	private final int apduSequenceNumberMax;
	private final SynchronizationType descriptor;

	public ApduRequest(byte[] bytes) {
		// The defaults describe a lone APDU: sequence number 1 of a maximum of 1, the UNSPECIFIED
		// descriptor, a response expected, and DEFAULT_ACCEPTED_RESPONSE_DATA as the accepted
		// reply.
		this(bytes, 1, 1, DEFAULT_DESCRIPTOR, true, DEFAULT_ACCEPTED_RESPONSE_DATA);
	}

	public ApduRequest(byte[] bytes, int apduSequenceNumber, int apduSequenceNumberMax, SynchronizationType descriptor,
					   boolean isResponseExpected, byte[] acceptedResponseData) {
		super(bytes);
		this.isResponseExpected = isResponseExpected;
		this.acceptedResponseData = acceptedResponseData;
		this.apduSequenceNumber = apduSequenceNumber;
		this.apduSequenceNumberMax = apduSequenceNumberMax;
		this.descriptor = descriptor;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ApduRequest{bytes=");
		sb.append(JsonSupport.toHexString(getRawBytes()));
		sb.append(", descriptor=");
		sb.append(this.descriptor);
		sb.append(", apduSequenceNumber=");
		sb.append(this.apduSequenceNumber);
		sb.append(", apduSequenceNumberMax=");
		sb.append(this.apduSequenceNumberMax);
		sb.append(", isResponseExpected=");
		sb.append(this.isResponseExpected);
		sb.append(", acceptedResponseData=");
		sb.append(JsonSupport.toHexString(this.acceptedResponseData));
		sb.append('}');
		return sb.toString();
	}
}
