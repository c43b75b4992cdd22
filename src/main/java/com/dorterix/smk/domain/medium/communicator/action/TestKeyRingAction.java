/*
 * Client-token action without extra state; the constructor takes the token, then the medium, as
 * its parent does.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

public final class TestKeyRingAction extends ClientMediumAction {
  public TestKeyRingAction(String clientIdentificationToken, Medium medium) {
    super(clientIdentificationToken, medium);
  }
}
