/*
 * Adds nothing to IdMediumAction; the component id, personalization token and medium pass straight
 * through.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

public final class PersonalizeCylinderAction extends IdMediumAction {
  public PersonalizeCylinderAction(long id, String persoIdentificationToken, Medium medium) {
    super(id, persoIdentificationToken, medium);
  }
}
