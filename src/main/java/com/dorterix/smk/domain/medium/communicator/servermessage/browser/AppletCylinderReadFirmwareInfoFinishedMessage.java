/*
 * Holds the cylinder details JSON of a finished firmware-info read, which
 * CylinderReadFirmwareInfoState passes unchanged to readCylinderFirmwareInfoFinished.
 */
package com.dorterix.smk.domain.medium.communicator.servermessage.browser;

public class AppletCylinderReadFirmwareInfoFinishedMessage {

  /**
   * The message's only value; any string the sender supplies, including null, is kept as is.
   */
  private final String cylinderDetailsAsJson;

  //region constructor
  public AppletCylinderReadFirmwareInfoFinishedMessage(String cylinderDetailsAsJson) {
    this.cylinderDetailsAsJson = cylinderDetailsAsJson;
  }
  //endregion

  //region methods
  public String getCylinderDetailsAsJson() {
    return cylinderDetailsAsJson;
  }
  //endregion

  @Override
  public String toString() {
    return "AppletCylinderReadFirmwareInfoFinishedMessage{" +
        "cylinderDetailsAsJson='" + this.cylinderDetailsAsJson + '\'' +
        '}';
  }
}
