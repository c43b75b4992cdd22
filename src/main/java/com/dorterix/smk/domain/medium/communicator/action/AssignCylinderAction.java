/*
 * Carries the medium and client token from the base class plus a door name and further door
 * information, both stored exactly as passed with no null or empty check.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

public final class AssignCylinderAction extends BaseMediumAction {
  private final String doorName;
  private final String doorAdditionalInformation;

  public AssignCylinderAction(Medium medium, String clientIdentificationToken, String doorName, String doorAdditionalInformation) {
    super(medium, clientIdentificationToken);
    this.doorName = doorName;
    this.doorAdditionalInformation = doorAdditionalInformation;
  }

  public String getDoorName() {
    return doorName;
  }

  public String getDoorAdditionalInformation() {
    return doorAdditionalInformation;
  }
}
