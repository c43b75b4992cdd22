/*
 * Carries a medium, a personalization token and an installAppletFirst flag, implementing Action
 * directly rather than through a base class. The flag is a primitive, so every caller passes an
 * explicit true or false; no field is checked for null.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

public final class PersonalizeUcidAction implements Action {
  private final Medium medium;
  private final boolean installAppletFirst;
  private final String persoIdentificationToken;

  public PersonalizeUcidAction(Medium medium, boolean installAppletFirst, String persoIdentificationToken) {
    this.medium = medium;
    this.installAppletFirst = installAppletFirst;
    this.persoIdentificationToken = persoIdentificationToken;
  }

  public Medium getMedium() {
    return medium;
  }

  public boolean isInstallAppletFirst() {
    return installAppletFirst;
  }

  public String getPersoIdentificationToken() {
    return persoIdentificationToken;
  }
}
