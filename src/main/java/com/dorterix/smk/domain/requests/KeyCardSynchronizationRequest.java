/*
 * Request to synchronize a key card, built through of from a single aco identification token that
 * toString prints in single quotes.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

public final class KeyCardSynchronizationRequest implements Tagged {
    private final String acoIdentificationToken;

    private KeyCardSynchronizationRequest(String acoIdentificationToken) {
        this.acoIdentificationToken = acoIdentificationToken;
    }

    /**
     * Stores the token as given; a null token is kept and printed as 'null'.
     */
    public static KeyCardSynchronizationRequest of(String acoIdentificationToken) {
        return new KeyCardSynchronizationRequest(acoIdentificationToken);
    }

    public String getAcoIdentificationToken() {
        return acoIdentificationToken;
    }

    @Override
    public String toString() {
        return "KeyCardSynchronizationRequest{" +
                "acoIdentificationToken='" + acoIdentificationToken + '\'' +
                '}';
    }
}
