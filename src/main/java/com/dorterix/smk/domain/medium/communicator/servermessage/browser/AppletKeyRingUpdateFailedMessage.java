/*
 * Failure message for a key ring update that carries only the error code held by ErrorMessage;
 * SynchronizationState reports it through operationFailed.
 */
package com.dorterix.smk.domain.medium.communicator.servermessage.browser;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.cylinder.message.ErrorMessage;

public class AppletKeyRingUpdateFailedMessage extends ErrorMessage {

  //region constructor
  public AppletKeyRingUpdateFailedMessage(ErrorCode errorCode) {
    super(errorCode);
  }
  //endregion

  //region methods
  @Override
  public String toString() {
    // The label reads getErrorCode() rather than errorCode as in the sibling messages.
    return "AppletKeyRingUpdateFailedMessage{" +
        "getErrorCode()='" + this.getErrorCode() + '\'' +
        '}';
  }
  //endregion
}
