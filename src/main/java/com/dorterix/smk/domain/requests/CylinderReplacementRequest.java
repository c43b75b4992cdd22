/*
 * Request to replace a cylinder, carrying an aco identification token and the id of the cylinder
 * being replaced.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

public final class CylinderReplacementRequest implements Tagged {
    private final String acoIdentificationToken;
    /**
     * Boxed Long, so it may be null; toString then prints oldCylinderId='null'.
     */
    private final Long oldCylinderId;

    public CylinderReplacementRequest(String acoIdentificationToken, Long oldCylinderId) {
        this.acoIdentificationToken = acoIdentificationToken;
        this.oldCylinderId = oldCylinderId;
    }

    public String getAcoIdentificationToken() {
        return acoIdentificationToken;
    }

    public Long getOldCylinderId() {
        return oldCylinderId;
    }

    @Override
    public String toString() {
        return "CylinderReplacementRequest{" + "acoIdentificationToken='" + acoIdentificationToken + "', " +
                "oldCylinderId='" + oldCylinderId + "'}";
    }
}
