/*
 * Stores the medium and client token for its subclasses without checks; being package-private with
 * a protected constructor, it can only be created or extended within this package.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

class BaseMediumAction implements Action {
  private final Medium medium;
  private final String clientIdentificationToken;

  protected BaseMediumAction(Medium medium, String clientIdentificationToken) {
    this.medium = medium;
    this.clientIdentificationToken = clientIdentificationToken;
  }

  public final Medium getMedium() {
    return medium;
  }

  public String getClientIdentificationToken() {
    return clientIdentificationToken;
  }
}
