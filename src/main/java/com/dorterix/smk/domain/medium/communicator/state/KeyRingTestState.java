/*
 * Ends a key ring test. On success the cap file versions JSON goes to keyRingTestFinished, on
 * failure the error code and the current cap file version JSON go to keyRingTestFailed, and a
 * Singleton is reported as APPLET_CONNECTION_CLOSED_UNEXPECTEDLY. Each handler switches the
 * controller to waiting for an action before it calls back.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.cylinder.message.KeyRingTestFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingTestSuccessMessage;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;

public class KeyRingTestState extends ApduExchangeState {

  private final MasterStatusCallback masterStatusCallback;

  //region constructor
  public KeyRingTestState(MasterStatusCallback masterStatusCallback, ClientStateMachineController controller) {
    super(controller);

    this.masterStatusCallback = masterStatusCallback;
  }
  //endregion

  //region public Methods
  @Override
  public void process(KeyRingTestSuccessMessage message) {
    this.getController().enterWaitingForActionState();
    // Success and failure read differently named getters: getCapFileVersionsAsJson here and
    // getCurrentCapFileVersionAsJson below.
    this.masterStatusCallback.keyRingTestFinished(message.getCapFileVersionsAsJson());
  }

  @Override
  public void process(KeyRingTestFailedMessage message) {
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.keyRingTestFailed(message.getErrorCode(), message.getCurrentCapFileVersionAsJson());
  }
  //endregion
  
  @Override
  public void process(Singleton singleton) {
    getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(ErrorCode.APPLET_CONNECTION_CLOSED_UNEXPECTEDLY);
  }
}
