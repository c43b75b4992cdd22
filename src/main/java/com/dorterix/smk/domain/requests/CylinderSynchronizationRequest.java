/*
 * Request to synchronize a cylinder, built through of from a single identification token; toString
 * prints the token without quotes.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

public final class CylinderSynchronizationRequest implements Tagged {
    private final String identificationToken;

    private CylinderSynchronizationRequest(String identificationToken) {
        this.identificationToken = identificationToken;
    }

    /**
     * Plain wrapper over the private constructor; the token is stored unchecked, so a null token
     * stays null.
     */
    public static CylinderSynchronizationRequest of(String identificationToken) {
        return new CylinderSynchronizationRequest(identificationToken);
    }

    public String getIdentificationToken() {
        return identificationToken;
    }

    @Override
    public String toString() {
        return "CylinderSynchronizationRequest{" + "identificationToken=" + identificationToken + '}';
    }
}
