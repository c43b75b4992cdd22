/*
 * Result of a successful medium boot, telling whether the medium must be reset afterwards.
 */
package com.dorterix.smk.domain.cylinder.message;

public class BootMediumFinishedMessage {
	
	private final Boolean mediumResetNecessary;
	
	public BootMediumFinishedMessage(Boolean mediumResetNecessary) {
		this.mediumResetNecessary = mediumResetNecessary;
	}
	
	/**
	 * The value is a boxed Boolean, so this may return null, and unboxing that into a boolean
	 * throws NullPointerException.
	 */
	public Boolean getMediumResetNecessary() {
		return mediumResetNecessary;
	}
	
    @Override
    public String toString() {
        return "BootMediumFinishedMessage{" +
				"mediumResetNecessary=" + mediumResetNecessary +
				'}';
    }
}
