/*
 * Concrete CylinderTokenRequest pairing a cylinder id with a perso identification token.
 */
package com.dorterix.smk.domain.requests;

public final class CylinderIdentifier extends CylinderTokenRequest {

    public CylinderIdentifier(long cylinderId, String persoIdentificationToken) {
        super(cylinderId, persoIdentificationToken);
    }
}
