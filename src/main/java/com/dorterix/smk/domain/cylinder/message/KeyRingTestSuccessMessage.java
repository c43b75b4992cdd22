/*
 * Success message for a key ring test, carrying the CAP file versions as a JSON string that
 * toString prints in single quotes.
 */
package com.dorterix.smk.domain.cylinder.message;

public final class KeyRingTestSuccessMessage {
    private final String capFileVersionsAsJson;

    public KeyRingTestSuccessMessage(String capFileVersionsAsJson) {
        this.capFileVersionsAsJson = capFileVersionsAsJson;
    }

    public String getCapFileVersionsAsJson() {
        return capFileVersionsAsJson;
    }

    @Override
    public String toString() {
        return "KeyRingTestSuccessMessage{" + "capFileVersionsAsJson='" + capFileVersionsAsJson + '\'' + '}';
    }
}
