/*
 * Request to assign a key card to a customer, identified by acoIdentificationToken.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

public final class AssignKeyCardToCustomerRequest implements Tagged {
    private final String acoIdentificationToken;
    private final Long targetCustomerId;
    private final String mediumName;

    private AssignKeyCardToCustomerRequest(String acoIdentificationToken, Long targetCustomerId, String mediumName) {
        this.acoIdentificationToken = acoIdentificationToken;
        this.targetCustomerId = targetCustomerId;
        this.mediumName = mediumName;
    }

    /**
     * Sole public factory, backed by the private constructor. It leaves targetCustomerId and
     * mediumName null, so toString prints targetCustomerId=null and mediumName='null'.
     */
    public static AssignKeyCardToCustomerRequest of(String acoIdentificationToken) {
        return new AssignKeyCardToCustomerRequest(acoIdentificationToken, null, null);
    }

    public String getAcoIdentificationToken() {
        return acoIdentificationToken;
    }

    @Override
    public String toString() {
        return "AssignKeyCardToCustomerRequest{" +
                "acoIdentificationToken='" + acoIdentificationToken + '\'' +
                ", targetCustomerId=" + targetCustomerId +
                ", mediumName='" + mediumName + '\'' +
                '}';
    }
}
