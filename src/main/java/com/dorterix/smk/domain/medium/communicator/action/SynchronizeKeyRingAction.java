/*
 * Identical in shape to the cylinder variant; only its type tells the two apart at dispatch.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

public final class SynchronizeKeyRingAction extends BaseMediumAction {
  public SynchronizeKeyRingAction(Medium medium, String clientIdentificationToken) {
    super(medium, clientIdentificationToken);
  }
}
