package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

/**
 * Adds no state to the base class; toString returns a fixed string that never includes the medium
 * or token.
 */
public class UpdateKeyRingAppletAction extends BaseMediumAction {
  public UpdateKeyRingAppletAction(Medium medium, String clientIdentificationToken) {
    super(medium, clientIdentificationToken);
  }

  @Override
  public String toString() {
    return "UpdateKeyRingAppletAction []";
  }
}
