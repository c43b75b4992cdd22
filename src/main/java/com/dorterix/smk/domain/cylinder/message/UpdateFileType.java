/*
 * Kinds of update file, each paired with a lowercase name.
 */
package com.dorterix.smk.domain.cylinder.message;

public enum UpdateFileType {
	CAP_FILE_INSTALLATION ("cap_installation"), 
	PIC_UPDATE ("pic_update"), 
	CAP_FILE_PERSONALIZATION ("cap_personalization"),
    MOTOR_PIC_UPDATE("motor_pic_update");
	
	private final String fileName;
	
	private UpdateFileType(final String fileName) {
        this.fileName = fileName;
    }
	
	/* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // Returns the paired name instead of the constant's name, so PIC_UPDATE prints as
        // pic_update.
        return fileName;
    }
}
