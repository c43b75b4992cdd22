/*
 * Request to assign a cylinder to a customer, carrying a client identification token plus the door
 * name and extra door information. The only public way to build one is of, which leaves
 * targetCustomerId and cylinderLocation null.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;
import com.dorterix.smk.location.CylinderLocation;

public final class AssignCylinderToCustomerRequest implements Tagged {
    private final String clientIdentificationToken;
    private final Long targetCustomerId;
    private final String doorName;
    private final String doorAdditionalInfo;
    private final CylinderLocation cylinderLocation;

    private AssignCylinderToCustomerRequest(String clientIdentificationToken, Long targetCustomerId,
                                            String doorName, String doorAdditionalInfo, CylinderLocation cylinderLocation) {
        this.clientIdentificationToken = clientIdentificationToken;
        this.targetCustomerId = targetCustomerId;
        this.doorName = doorName;
        this.doorAdditionalInfo = doorAdditionalInfo;
        this.cylinderLocation = cylinderLocation;
    }

    /**
     * The three strings are stored as given; none is checked for null or emptiness.
     */
    public static AssignCylinderToCustomerRequest of(String clientIdentificationToken, String doorName, String doorAdditionalInfo) {
        return new AssignCylinderToCustomerRequest(clientIdentificationToken, null, doorName, doorAdditionalInfo, null);
    }

    public String getClientIdentificationToken() {
        return clientIdentificationToken;
    }

    public String getDoorName() {
        return doorName;
    }

    public String getDoorAdditionalInfo() {
        return doorAdditionalInfo;
    }

    @Override
    public String toString() {
        // Leaves out clientIdentificationToken. For instances made by of, targetCustomerId prints
        // as null and cylinderLocation as null.
        return "AssignCylinderToCustomerRequest{" +
                "targetCustomerId=" + targetCustomerId +
                ", doorName='" + doorName + '\'' +
                ", doorAdditionalInfo='" + doorAdditionalInfo + '\'' +
                ", cylinderLocation=" + cylinderLocation +
                '}';
    }
}
