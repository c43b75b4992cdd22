package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

/**
 * Adds an enforceCapUpdate flag to the base medium and token. toString quotes the boolean as if it
 * were text, giving UpdateCylinderFirmwareAction{enforceCapUpdate='true'}, and omits the medium
 * and token.
 */
public class UpdateCylinderFirmwareAction extends BaseMediumAction {
  private final boolean enforceCapUpdate;

  public UpdateCylinderFirmwareAction(Medium medium, String clientIdentificationToken, boolean enforceCapUpdate) {
    super(medium, clientIdentificationToken);
    this.enforceCapUpdate = enforceCapUpdate;
  }

  public boolean isEnforceCapUpdate() {
    return enforceCapUpdate;
  }

  @Override
  public String toString() {
    return "UpdateCylinderFirmwareAction{enforceCapUpdate='" + enforceCapUpdate + "'}";
  }
}
