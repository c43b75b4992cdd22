/*
 * Request to update a cylinder's firmware, with an aco identification token and a flag that forces
 * a CAP update.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

public class CylinderFirmwareUpdateRequest implements Tagged {
    private final String acoIdentificationToken;
    private final boolean enforceCapUpdate;

    public CylinderFirmwareUpdateRequest() {
        // The no-argument form leaves the token null and does not force a CAP update; toString
        // then prints acoIdentificationToken='null' and enforceCapUpdate='false'.
        this(null, false);
    }

    public CylinderFirmwareUpdateRequest(String acoIdentificationToken, boolean enforceCapUpdate) {
        this.acoIdentificationToken = acoIdentificationToken;
        this.enforceCapUpdate = enforceCapUpdate;
    }

    public String getAcoIdentificationToken() {
        return acoIdentificationToken;
    }

    public boolean isEnforceCapUpdate() {
        return enforceCapUpdate;
    }

    @Override
    public String toString() {
        return "CylinderFirmwareUpdateRequest{" + "acoIdentificationToken='" + acoIdentificationToken + "', enforceCapUpdate='" + enforceCapUpdate + "'}";
    }
}
