/*
 * Holds the JSON details of a finished key ring update as an immutable string, exposed through
 * getDetailsAsJson and printed by toString.
 */
package com.dorterix.smk.domain.medium.communicator.servermessage.browser;

public class AppletKeyRingUpdateFinishedMessage {

  private final String detailsAsJson;

  //region constructor
  public AppletKeyRingUpdateFinishedMessage(String detailsAsJson) {
    this.detailsAsJson = detailsAsJson;
  }
  //endregion

  //region methods
  public String getDetailsAsJson() {
    return detailsAsJson;
  }
  //endregion


  //region public methods
  @Override
  public String toString() {
    return "AppletKeyRingUpdateFinishedMessage{" +
        "detailsAsJson='" + this.detailsAsJson + '\'' +
        '}';
  }
  //endregion
}
