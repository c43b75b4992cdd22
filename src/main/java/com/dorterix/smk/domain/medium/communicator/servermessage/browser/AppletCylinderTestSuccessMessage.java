/*
 * Success result of a cylinder test holding only the cylinder details JSON, which
 * CylinderTestState hands to cylinderTestFinished.
 */
package com.dorterix.smk.domain.medium.communicator.servermessage.browser;

public class AppletCylinderTestSuccessMessage {

  private final String cylinderDetailsAsJson;

  //region constructor
  public AppletCylinderTestSuccessMessage(String cylinderDetailsAsJson) {
    this.cylinderDetailsAsJson = cylinderDetailsAsJson;
  }
  //endregion

  //region methods
  public String getCylinderDetailsAsJson() {
    return cylinderDetailsAsJson;
  }
  //endregion

  //region public Methods
  @Override
  public String toString() {
    // Quotes the JSON as it is, without escaping any quote characters it contains.
    return "AppletCylinderTestSuccessMessage{" +
        "cylinderDetailsAsJson='" + this.cylinderDetailsAsJson + '\'' +
        '}';
  }
  //endregion
}
