/*
 * Carries a medium, a personalization token and a CylinderResetType, implementing Action directly
 * rather than through a base class. toString prints the label ResetComponentAction with only the
 * reset type's own string form, so log searches must use that label rather than the class name.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;
import com.dorterix.smk.domain.requests.CylinderResetType;

public class ResetCylinderAction implements Action {
  private final Medium medium;
  private final String persoIdentificationToken;
  private final CylinderResetType resetType;

  public ResetCylinderAction(Medium medium, String persoIdentificationToken, CylinderResetType resetType) {
    this.medium = medium;
    this.persoIdentificationToken = persoIdentificationToken;
    this.resetType = resetType;
  }

  public Medium getMedium() {
    return medium;
  }

  public String getPersoIdentificationToken() {
    return persoIdentificationToken;
  }

  public CylinderResetType getResetType() {
    return resetType;
  }

  @Override
  public String toString() {
    return "ResetComponentAction{resetType=" + resetType + '}';
  }
}
