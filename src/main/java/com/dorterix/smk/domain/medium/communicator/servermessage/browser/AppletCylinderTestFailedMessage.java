/*
 * Failure message for a cylinder test that keeps the cylinder details JSON next to the error code,
 * so CylinderTestState can pass both to cylinderTestFailed.
 */
package com.dorterix.smk.domain.medium.communicator.servermessage.browser;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.cylinder.message.ErrorMessage;

public class AppletCylinderTestFailedMessage extends ErrorMessage {

  /**
   * Stored unchanged; the class neither parses nor validates it.
   */
  private final String cylinderDetailsAsJson;

  //region constructor
  public AppletCylinderTestFailedMessage(ErrorCode errorCode, String cylinderDetailsAsJson) {
    super(errorCode);
    this.cylinderDetailsAsJson = cylinderDetailsAsJson;
  }
  //endregion

  //region getter
  public String getCylinderDetailsAsJson() {
    return this.cylinderDetailsAsJson;
  }
  //endregion

  //region public Methods
  @Override
  public String toString() {
    // Lists the JSON before the error code and prints the ErrorCode object itself.
    return "AppletCylinderTestFailedMessage{" +
        "cylinderDetailsAsJson='" + this.cylinderDetailsAsJson + '\'' +
        ", errorCode='" + this.getErrorCode() + "\'" +
        '}';
  }
  //endregion
}
