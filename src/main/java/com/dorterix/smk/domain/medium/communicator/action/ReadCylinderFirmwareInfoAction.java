/*
 * Adds no state to the base class and, unlike the sibling actions declared final, can be
 * subclassed.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

public class ReadCylinderFirmwareInfoAction extends BaseMediumAction {
  public ReadCylinderFirmwareInfoAction(Medium medium, String clientIdentificationToken) {
    super(medium, clientIdentificationToken);
  }
}
