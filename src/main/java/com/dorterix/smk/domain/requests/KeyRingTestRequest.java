/*
 * Request to test a key ring, carrying a client identification token and a
 * proceedToSyncFinishedAfterwards flag that toString reports.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

public class KeyRingTestRequest implements Tagged {
    private final String clientIdentificationToken;
    private final boolean proceedToSyncFinishedAfterwards;

    private KeyRingTestRequest(String clientIdentificationToken, boolean proceedToSyncFinishedAfterwards) {
        this.clientIdentificationToken = clientIdentificationToken;
        this.proceedToSyncFinishedAfterwards = proceedToSyncFinishedAfterwards;
    }

    public static KeyRingTestRequest of(String clientIdentificationToken) {
        // This is the only factory and the constructor is private, so every instance has
        // proceedToSyncFinishedAfterwards false.
        return new KeyRingTestRequest(clientIdentificationToken, false);
    }

    public String getClientIdentificationToken() {
        return clientIdentificationToken;
    }

    @Override
    public String toString() {
        return "KeyRingTestRequest{" + "clientIdentificationToken='" + clientIdentificationToken + "', " +
                "proceedToSyncFinishedAfterwards='" + proceedToSyncFinishedAfterwards + "'}";
    }
}
