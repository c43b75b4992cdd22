/*
 * Error message for a failed cylinder test, carrying firmware versions, state flags, two
 * string-keyed data maps and the cylinder type. No constructor or setter is shown, and only
 * toString reads the fields.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.CylinderType;
import com.dorterix.smk.location.FirmwareVersion;

import java.util.Map;

public final class CylinderTestFailedMessage extends ErrorMessage {

	private String cylinderNumber;
	private boolean isFirmwareUpdate;
	private boolean isReplacement;
	private FirmwareVersion currentFirmware;
	private FirmwareVersion newestFirmware;
	/**
	 * Boxed Booleans, so each of these three may be null, unlike the primitive flags in
	 * CylinderTestSuccessMessage.
	 */
	private Boolean isShort;
	private Boolean isFake;
	private Boolean isWrongLockUnit;
	/**
	 * toString prints both maps with Map.toString, and a null map appears as null.
	 */
	private Map<String, Object> knobData;
    private Map<String, Object> motorPicData;
	private CylinderType cylinderType;

    @Override
    public String toString() {
        return "CylinderTestFailedMessage{" +
                "errorCode=" + getErrorCode().getCode() +
                ", cylinderNumber='" + cylinderNumber + '\'' +
                ", isFirmwareUpdate=" + isFirmwareUpdate +
                ", isReplacement=" + isReplacement +
                ", currentFirmware=" + currentFirmware +
                ", newestFirmware=" + newestFirmware +
                ", isShort=" + isShort +
                ", isFake=" + isFake +
                ", isWrongLockUnit=" + isWrongLockUnit +
                ", knobData=" + knobData +
                ", motorPicData=" + motorPicData +
                ", cylinderType=" + cylinderType +
                '}';
    }
}
