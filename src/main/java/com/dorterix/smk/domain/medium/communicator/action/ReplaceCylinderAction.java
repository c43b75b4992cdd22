/*
 * Adds the id of the cylinder being replaced to the base medium and token. toString shows only
 * that id, for example ReplaceCylinderAction{oldCylinderId=7}, leaving out the medium and token.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

public final class ReplaceCylinderAction extends BaseMediumAction {
  private final long oldCylinderId;

  public ReplaceCylinderAction(Medium medium, String clientIdentificationToken, long oldCylinderId) {
    super(medium, clientIdentificationToken);
    this.oldCylinderId = oldCylinderId;
  }

  public long getOldCylinderId() {
    return oldCylinderId;
  }

  @Override
  public String toString() {
    return "ReplaceCylinderAction{" +
        "oldCylinderId=" + oldCylinderId +
        '}';
  }
}
