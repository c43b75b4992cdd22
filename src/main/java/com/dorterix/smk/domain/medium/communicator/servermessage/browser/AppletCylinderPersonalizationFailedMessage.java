/*
 * Error message for a failed cylinder personalization that also carries the cylinder details as
 * JSON; PersonalizationState hands both values to cylinderPersonalizationFailed.
 */
package com.dorterix.smk.domain.medium.communicator.servermessage.browser;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.cylinder.message.ErrorMessage;

/**
 * Final, so no subclass can add fields to this message.
 */
public final class AppletCylinderPersonalizationFailedMessage extends ErrorMessage {

  private final String cylinderDetailsAsJson;

  //region constructor
  public AppletCylinderPersonalizationFailedMessage(ErrorCode errorCode, String cylinderDetailsAsJson) {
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
    // Unlike the other failure messages, prints the code value from getErrorCode().getCode()
    // rather than the ErrorCode object, and lists it before the JSON.
    return new StringBuilder()
        .append("AppletCylinderPersonalizationFailedMessage{")
        .append("errorCode='").append(this.getErrorCode().getCode()).append('\'')
        .append(", cylinderDetailsAsJson='").append(this.cylinderDetailsAsJson).append('\'')
        .append('}').toString();

  }
  //endregion
}
