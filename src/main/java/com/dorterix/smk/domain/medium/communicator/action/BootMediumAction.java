/*
 * Pairs a medium with a personalization token and stands apart from the base action classes.
 * toString renders both fields, the medium through its own toString, and prints null for a missing
 * one, since concatenation uses String.valueOf.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

public class BootMediumAction implements Action {
  private final Medium medium;
  private final String persoIdentificationToken;

  public BootMediumAction(Medium medium, String persoIdentificationToken) {
    this.medium = medium;
    this.persoIdentificationToken = persoIdentificationToken;
  }

  public Medium getMedium() {
    return medium;
  }

  public String getPersoIdentificationToken() {
    return persoIdentificationToken;
  }

  @Override
  public String toString() {
    return "BootMediumAction{" +
        "medium=" + medium +
        ", persoIdentificationToken='" + persoIdentificationToken + '\'' +
        '}';
  }
}
