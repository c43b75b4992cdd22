/*
 * Gives its subclasses a medium and client token like BaseMediumAction, but takes the token first
 * in its constructor and shares no type with it, so an instance of one is never an instance of the
 * other.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

/**
 * An action on a medium that carries a client identification token.
 */
abstract class ClientMediumAction implements Action {
  private final String clientIdentificationToken;
  private final Medium medium;

  protected ClientMediumAction(String clientIdentificationToken, Medium medium) {
    this.clientIdentificationToken = clientIdentificationToken;
    this.medium = medium;
  }

  public String getClientIdentificationToken() {
    return clientIdentificationToken;
  }

  public Medium getMedium() {
    return medium;
  }
}
