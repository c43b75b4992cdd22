/*
 * Request to update the key ring applet, optionally carrying a client identification token.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

public class KeyRingAppletUpdateRequest implements Tagged {
    private final String clientIdentificationToken;

    public KeyRingAppletUpdateRequest() {
    	// The no-argument form leaves the token null, which toString prints as 'null'.
    	this.clientIdentificationToken = null;
    }
    public KeyRingAppletUpdateRequest(String clientIdentificationToken) {
    	this.clientIdentificationToken = clientIdentificationToken;
    }

    public String getClientIdentificationToken() {
        return clientIdentificationToken;
    }

    @Override
    public String toString() {
        return "KeyRingAppletUpdateRequest{" + "clientIdentificationToken='" + clientIdentificationToken + "'}";
    }
}
