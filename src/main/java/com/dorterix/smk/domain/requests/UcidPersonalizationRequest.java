/*
 * Request for a Ucid personalization, carrying a perso identification token and whether an applet
 * is to be installed first. toString prints the flag bare and the token in single quotes.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

public final class UcidPersonalizationRequest implements Tagged {
    private final boolean installAppletFirst;
    private final String persoIdentificationToken;

    public UcidPersonalizationRequest(boolean installAppletFirst, String persoIdentificationToken) {
        this.installAppletFirst = installAppletFirst;
        this.persoIdentificationToken = persoIdentificationToken;
    }

    public boolean isInstallAppletFirst() {
        return installAppletFirst;
    }

    public String getPersoIdentificationToken() {
        return persoIdentificationToken;
    }

    @Override
    public String toString() {
        return "UcidPersonalizationRequest{" +
                "installAppletFirst=" + installAppletFirst +
                ", persoIdentificationToken='" + persoIdentificationToken + '\'' +
                '}';
    }
}
