/*
 * Immutable result of a finished cylinder firmware update: a flag telling whether the medium must
 * be reset, plus the cylinder details as a JSON string, both returned exactly as passed in.
 */
package com.dorterix.smk.domain.medium.communicator.servermessage.browser;

public class AppletCylinderFirmwareUpdateFinishedMessage {

  /**
   * True when the medium has to be reset after the update; this class only stores and returns it.
   */
  private final boolean isMediumResetNecessary;
  private final String cylinderDetailsAsJson;

  //region constructor
  public AppletCylinderFirmwareUpdateFinishedMessage(boolean isMediumResetNecessary, String cylinderDetailsAsJson) {
    this.isMediumResetNecessary = isMediumResetNecessary;
    this.cylinderDetailsAsJson = cylinderDetailsAsJson;
  }
  //endregion

  //region Getter
  public boolean isMediumResetNecessary() {
    return this.isMediumResetNecessary;
  }

  public String getCylinderDetailsAsJson() {
    return this.cylinderDetailsAsJson;
  }
  //endregion

  //region public Methods
  @Override
  public String toString() {
    // The boolean is wrapped in quotes, so the output reads isMediumResetNecessary='true' or
    // 'false'.
    return new StringBuilder()
        .append("AppletCylinderFirmwareUpdateFinishedMessage{")
        .append("isMediumResetNecessary='").append(this.isMediumResetNecessary).append('\'')
        .append(", cylinderDetailsAsJson='").append(this.cylinderDetailsAsJson).append('\'')
        .append("}").toString();
  }
  //endregion
}
