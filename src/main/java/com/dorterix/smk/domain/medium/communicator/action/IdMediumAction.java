package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

/**
 * An action on a medium that carries a component id and a personalization token.
 */
abstract class IdMediumAction implements Action {
  private final long id;
  private final String persoIdentificationToken;
  private final Medium medium;

  /**
   * Argument order is id, token, medium, unlike BaseMediumAction's medium-first constructor.
   */
  protected IdMediumAction(long id, String persoIdentificationToken, Medium medium) {
    this.id = id;
    this.persoIdentificationToken = persoIdentificationToken;
    this.medium = medium;
  }

  /**
   * getId and getMedium are final; getPersoIdentificationToken may be overridden.
   */
  public final long getId() {
    return id;
  }

  public String getPersoIdentificationToken() {
    return persoIdentificationToken;
  }

  public final Medium getMedium() {
    return medium;
  }
}
