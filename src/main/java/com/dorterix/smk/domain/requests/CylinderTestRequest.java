/*
 * Request to test a cylinder, carrying a client identification token and whether the test is a
 * diagnostic one.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

public class CylinderTestRequest implements Tagged {
    private final String clientIdentificationToken;
    private final boolean proceedToSyncFinishedAfterwards;
    private final boolean diagnosticTest;

    private CylinderTestRequest(String clientIdentificationToken, boolean diagnosticTest) {
        this.clientIdentificationToken = clientIdentificationToken;
        // Always false: this private constructor is the only one and takes no value for the flag,
        // so toString reports proceedToSyncFinishedAfterwards=false for every instance.
        this.proceedToSyncFinishedAfterwards = false;
        this.diagnosticTest = diagnosticTest;
    }

    public static CylinderTestRequest of(String clientIdentificationToken, boolean diagnosticTest) {
        return new CylinderTestRequest(clientIdentificationToken, diagnosticTest);
    }

    public String getClientIdentificationToken() {
        return clientIdentificationToken;
    }

    public boolean isDiagnosticTest() {
        return diagnosticTest;
    }

    @Override
    public String toString() {
        // The diagnosticTest field appears under the label isDiagnosticTest in this output.
        return "CylinderTestRequest{" +
                "clientIdentificationToken='" + clientIdentificationToken + '\'' +
                ", proceedToSyncFinishedAfterwards=" + proceedToSyncFinishedAfterwards +
                ", isDiagnosticTest=" + diagnosticTest +
                '}';
    }
}
