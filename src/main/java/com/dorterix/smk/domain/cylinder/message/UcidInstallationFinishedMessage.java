/*
 * Completion message for a Ucid installation, carrying the installed ucid string that getUcid
 * returns and toString prints unquoted.
 */
package com.dorterix.smk.domain.cylinder.message;

public final class UcidInstallationFinishedMessage {
    private final String ucid;

    public UcidInstallationFinishedMessage(String ucid) {
        this.ucid = ucid;
    }
    
    public String getUcid(){
    	return ucid;
    }

    @Override
    public String toString() {
        return "UcidInstallationFinishedMessage{" +
                "ucid=" + ucid +
                '}';
    }
}
