/*
 * Tracks a boot-medium exchange and turns its end into one MasterStatusCallback call. A success
 * calls bootMediumFinished with the reset flag, a failure calls operationFailed with the message's
 * code, and a Singleton calls operationFailed with APPLET_CONNECTION_CLOSED_UNEXPECTEDLY. In each
 * case the controller is switched to waiting for an action before the callback runs.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.cylinder.message.BootMediumFailedMessage;
import com.dorterix.smk.domain.cylinder.message.BootMediumFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;

public class BootMediumState extends ApduExchangeState {

  private final MasterStatusCallback masterStatusCallback;

  public BootMediumState(MasterStatusCallback masterStatusCallback, ClientStateMachineController controller) {
    super(controller);

    this.masterStatusCallback = masterStatusCallback;
  }

  @Override
  public void process(BootMediumFinishedMessage message) {

    this.getController().enterWaitingForActionState();
    // The medium reset flag from the message goes to bootMediumFinished unchanged.
    this.masterStatusCallback.bootMediumFinished(message.getMediumResetNecessary());
  }

  @Override
  public void process(BootMediumFailedMessage message) {

    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(message.getErrorCode());
  }
  
  /**
   * A Singleton carries no error code of its own, so the fixed connection-closed code is reported.
   */
  @Override
  public void process(Singleton singleton) {
    getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(ErrorCode.APPLET_CONNECTION_CLOSED_UNEXPECTEDLY);
  }
}
