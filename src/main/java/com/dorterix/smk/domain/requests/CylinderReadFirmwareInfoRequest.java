/*
 * Request to read a cylinder's firmware information, carrying only an aco identification token.
 * toString prints the token in single quotes, so null shows as 'null'.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

public final class CylinderReadFirmwareInfoRequest implements Tagged {

    private final String acoIdentificationToken;

    public CylinderReadFirmwareInfoRequest(String acoIdentificationToken) {
        this.acoIdentificationToken = acoIdentificationToken;
    }

    public String getAcoIdentificationToken() {
        return acoIdentificationToken;
    }

    @Override
    public String toString() {
        return "CylinderReadFirmwareInfoRequest{" + "acoIdentificationToken='" + acoIdentificationToken + "'}";
    }
}
