/*
 * Ends a cylinder test. A success forwards the cylinder details JSON to cylinderTestFinished, a
 * failed test sends both its error code and its JSON to cylinderTestFailed, and a Singleton
 * reports APPLET_CONNECTION_CLOSED_UNEXPECTEDLY through operationFailed. The controller returns to
 * waiting for an action before every callback, and nothing is stored between messages.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderTestFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderTestSuccessMessage;

public class CylinderTestState extends ApduExchangeState {

  private final MasterStatusCallback masterStatusCallback;

  //region constructor
  public CylinderTestState(MasterStatusCallback masterStatusCallback, ClientStateMachineController controller) {
    super(controller);

    this.masterStatusCallback = masterStatusCallback;
  }
  //endregion

  //region methods
  @Override
  public void process(AppletCylinderTestSuccessMessage message) {
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.cylinderTestFinished(message.getCylinderDetailsAsJson());
  }

  /**
   * Unlike most failure handlers in these states, this one uses a dedicated callback that also
   * receives the cylinder details.
   */
  @Override
  public void process(AppletCylinderTestFailedMessage message) {
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.cylinderTestFailed(message.getErrorCode(), message.getCylinderDetailsAsJson());
  }
  //endregion

  @Override
  public void process(Singleton singleton) {
    getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(ErrorCode.APPLET_CONNECTION_CLOSED_UNEXPECTEDLY);
  }
}
