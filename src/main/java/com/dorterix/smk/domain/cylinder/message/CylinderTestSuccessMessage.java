/*
 * Result of a passed cylinder test: current and newest firmware, three primitive state flags and
 * two string-keyed data maps. Only toString reads these fields.
 */
package com.dorterix.smk.domain.cylinder.message;

import com.dorterix.smk.location.FirmwareVersion;

import java.util.Map;

public final class CylinderTestSuccessMessage {

	private  FirmwareVersion currentFirmware;
	private  FirmwareVersion newestFirmware;
	private  boolean isShort;
	private  boolean isFake;
	/**
	 * A primitive here, while the failure and firmware messages hold this flag as a nullable
	 * Boolean.
	 */
	private  boolean isWrongLockUnit;
	private  Map<String, Object> knobData;
    private  Map<String, Object> motorPicData;

	@Override
	public String toString() {
		return "CylinderTestSuccessMessage{" +
				"currentFirmware=" + currentFirmware +
				", newestFirmware=" + newestFirmware +
				", isShort=" + isShort +
				", isFake=" + isFake +
				", isWrongLockUnit=" + isWrongLockUnit +
				", knobData=" + knobData +
                ", motorPicData=" + motorPicData +
				'}';
	}
}
