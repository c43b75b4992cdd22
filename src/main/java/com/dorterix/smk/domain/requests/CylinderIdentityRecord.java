/*
 * Concrete CylinderTokenRequest pairing a cylinder id with a perso identification token.
 */
package com.dorterix.smk.domain.requests;

public final class CylinderIdentityRecord extends CylinderTokenRequest {
    public CylinderIdentityRecord(long cylinderId, String persoIdentificationToken) {
        super(cylinderId, persoIdentificationToken);
    }
}
