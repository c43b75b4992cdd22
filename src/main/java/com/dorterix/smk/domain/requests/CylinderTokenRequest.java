/*
 * Package-private base for requests that pair a cylinder id with a perso identification token.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

abstract class CylinderTokenRequest implements Tagged {
    private final long cylinderId;
    private final String persoIdentificationToken;

    public CylinderTokenRequest(long cylinderId, String persoIdentificationToken) {
        this.cylinderId = cylinderId;
        this.persoIdentificationToken = persoIdentificationToken;
    }

    public long getCylinderId() {
        return cylinderId;
    }

    public String getPersoIdentificationToken() {
        return persoIdentificationToken;
    }

    @Override
    public String toString() {
        // getSimpleName makes the label follow the subclass, for example
        // CylinderIdentifier{cylinderId=7, persoIdentificationToken='null'}.
        return getClass().getSimpleName() + "{" +
                "cylinderId=" + cylinderId +
                ", persoIdentificationToken='" + persoIdentificationToken + '\'' +
                '}';
    }
}
