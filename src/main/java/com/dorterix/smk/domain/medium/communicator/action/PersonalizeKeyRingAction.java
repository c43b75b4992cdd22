/*
 * Same shape as the cylinder variant; only its type distinguishes it when dispatched to a
 * processor.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

public final class PersonalizeKeyRingAction extends IdMediumAction {
  public PersonalizeKeyRingAction(long id, String persoIdentificationToken, Medium medium) {
    super(id, persoIdentificationToken, medium);
  }
}
