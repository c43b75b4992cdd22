/*
 * Carries an error code plus the cylinder details JSON for a failed cylinder firmware update, but
 * SynchronizationState reports only the error code, through operationFailed.
 */
package com.dorterix.smk.domain.medium.communicator.servermessage.browser;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.cylinder.message.ErrorMessage;

public class AppletCylinderFirmwareUpdateFailedMessage extends ErrorMessage {

  /**
   * Stored as given, with no parsing or null check.
   */
  private final String cylinderDetailsAsJson;

  //region constructor
  public AppletCylinderFirmwareUpdateFailedMessage(ErrorCode errorCode, String cylinderDetailsAsJson) {
    super(errorCode);
    this.cylinderDetailsAsJson = cylinderDetailsAsJson;
  }
  //endregion

  //region getter
  public String getCylinderDetailsAsJson() {
    return this.cylinderDetailsAsJson;
  }
  //endregion

  //region public methods
  @Override
  public String toString() {
    // Prints the ErrorCode object itself, not its code value, after the JSON.
    return "AppletCylinderFirmwareUpdateFailedMessage{" +
        "cylinderDetailsAsJson='" + this.cylinderDetailsAsJson + '\'' +
        ", errorCode='" + this.getErrorCode() + "\'" +
        "}";
  }
  //endregion
}
