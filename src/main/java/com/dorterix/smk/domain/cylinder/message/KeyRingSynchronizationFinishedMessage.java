/*
 * Completion message for a key ring synchronization. It holds the CAP file versions as JSON, a
 * CAP-update flag, and further medium, customer, token and ownership details. Instances come only
 * from the two of factories, which fill in just the JSON and the flag and leave every other field
 * null. toString therefore prints 'null' for those fields.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.domain.communicator.core.OwnershipState;

import java.util.Map;
import java.util.Set;

public final class KeyRingSynchronizationFinishedMessage {

    private final Set<Object> allowedMaintenanceModeAction;
    private final String mediumIdentifier;
    private final Map<Long, String> customersWithMaintenanceModeFlag;
    private final Map<Long, String> customersAppRemovedFrom;
    private final String capFileVersionsAsJson;
    private final boolean isCapUpdate;
    private final String mediumName;
    private final String customerName;
    private final String acoIdentificationToken;
    private final String persoIdentificationToken;
    private final OwnershipState ownershipState;
    private final SmxVersion keyCardChipType;

    /**
     * Private, so the factories are the only way to build one; any new field has to be threaded
     * through this twelve-argument list in the same order.
     */
    private KeyRingSynchronizationFinishedMessage(
            Set<Object> allowedMaintenanceModeAction, String mediumIdentifier,
            Map<Long, String> customersWithMaintenanceModeFlag, Map<Long, String> customersAppRemovedFrom,
            String capFileVersionsAsJson, boolean isCapUpdate, String mediumName, String customerName, String acoIdentificationToken, String persoIdentificationToken, OwnershipState ownershipState, SmxVersion keyCardChipType) {
        this.allowedMaintenanceModeAction = allowedMaintenanceModeAction;
        this.mediumIdentifier = mediumIdentifier;
        this.customersWithMaintenanceModeFlag = customersWithMaintenanceModeFlag;
        this.customersAppRemovedFrom = customersAppRemovedFrom;
        this.capFileVersionsAsJson = capFileVersionsAsJson;
        this.isCapUpdate = isCapUpdate;
        this.mediumName = mediumName;
        this.customerName = customerName;
        this.acoIdentificationToken = acoIdentificationToken;
        this.persoIdentificationToken = persoIdentificationToken;
        this.ownershipState = ownershipState;
        this.keyCardChipType = keyCardChipType;
    }

    /**
     * Same as of(json, false); for example, of("{}") yields isCapUpdate false with "{}" as the
     * stored JSON.
     */
    public static KeyRingSynchronizationFinishedMessage of(String capFileVersionsAsJson) {
        return of(capFileVersionsAsJson, false);
    }

    public static KeyRingSynchronizationFinishedMessage of(String capFileVersionsAsJson, boolean isCapUpdate) {
        // The JSON goes in the fifth position and the flag in the sixth; the other ten arguments
        // are null.
        return new KeyRingSynchronizationFinishedMessage(null, null, null, null, capFileVersionsAsJson, isCapUpdate, null, null, null, null, null, null);
    }

    public String getCapFileVersionsAsJson() {
        return capFileVersionsAsJson;
    }

    @Override
    public String toString() {
        // Prints seven of the twelve fields, leaving out mediumName, customerName, both
        // identification tokens and ownershipState; every value is quoted, so null shows as
        // 'null'.
        return "KeyRingSynchronizationFinishedMessage{" +
                "allowedMaintenanceModeAction='" + allowedMaintenanceModeAction + '\'' +
                ", mediumIdentifier='" + mediumIdentifier + '\'' +
                ", customersWithMaintenanceModeFlag='" + customersWithMaintenanceModeFlag + '\'' +
                ", customersAppRemovedFrom='" + customersAppRemovedFrom + '\'' +
                ", capFileVersionsAsJson='" + capFileVersionsAsJson + '\'' +
                ", isCapUpdate='" + isCapUpdate + '\'' +
                ", keyCardChipType='" + keyCardChipType + '\'' +
                '}';
    }
}
