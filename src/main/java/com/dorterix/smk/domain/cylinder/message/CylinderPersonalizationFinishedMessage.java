/*
 * Singleton completion message for a cylinder personalization.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.location.FirmwareVersion;
import com.dorterix.smk.util.Result;

public final class CylinderPersonalizationFinishedMessage {
    /**
     * The constructor is private, so this is the only instance: no reset is needed, and
     * newestFirmware is whatever Result.of returns for the FirmwareVersion class.
     */
    public static final CylinderPersonalizationFinishedMessage INSTANCE =
            new CylinderPersonalizationFinishedMessage(false, Result.of(FirmwareVersion.class));

    private final boolean isResetNecessary;
    private final Result<FirmwareVersion> newestFirmware;

    private CylinderPersonalizationFinishedMessage(boolean isResetNecessary, Result<FirmwareVersion> newestFirmware) {
        this.isResetNecessary = isResetNecessary;
        this.newestFirmware = newestFirmware;
    }

    @Override
    public String toString() {
        return "CylinderPersonalizationFinishedMessage{" +
                "isResetNecessary=" + isResetNecessary +
                ", newestFirmware=" + newestFirmware +
                '}';
    }
}
