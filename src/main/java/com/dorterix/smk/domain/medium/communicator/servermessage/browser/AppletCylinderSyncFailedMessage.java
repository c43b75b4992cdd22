/*
 * Failure message for a cylinder synchronization that carries nothing beyond the error code held
 * by ErrorMessage.
 */
package com.dorterix.smk.domain.medium.communicator.servermessage.browser;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.cylinder.message.ErrorMessage;

public class AppletCylinderSyncFailedMessage extends ErrorMessage {

  //region constructor
  public AppletCylinderSyncFailedMessage(ErrorCode errorCode) {
    super(errorCode);
  }
  //endregion

  //region public Methods
  @Override
  public String toString() {
    // The output holds only the error code, since the class has no fields of its own.
    return "AppletCylinderSyncFailedMessage{" +
        "errorCode='" + this.getErrorCode() + "\'" +
        '}';
  }
  //endregion
}
