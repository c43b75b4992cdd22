/*
 * Ends a cylinder firmware-info read. The finished message's cylinder details JSON goes to
 * readCylinderFirmwareInfoFinished, while a failure message's code, or the fixed connection-closed
 * code for a Singleton, goes to operationFailed. Each handler switches the controller to waiting
 * for an action before calling back, and no data is kept between messages.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.cylinder.message.CylinderReadFirmwareInfoFailedMessage;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderReadFirmwareInfoFinishedMessage;

public class CylinderReadFirmwareInfoState extends ApduExchangeState {

  private final MasterStatusCallback masterStatusCallback;

  public CylinderReadFirmwareInfoState(MasterStatusCallback masterStatusCallback, ClientStateMachineController controller) {
    super(controller);

    this.masterStatusCallback = masterStatusCallback;
  }

  /**
   * Adds nothing to the inherited entry behaviour; the same holds for leaveTo below.
   */
  @Override
  public void enterFrom(State fromState) {
    super.enterFrom(fromState);
  }

  @Override
  public void leaveTo(State toState) {
    super.leaveTo(toState);
  }

  /**
   * The JSON is passed through without inspection, so an empty or null string reaches the callback
   * as it is.
   */
  @Override
  public void process(AppletCylinderReadFirmwareInfoFinishedMessage message) {
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.readCylinderFirmwareInfoFinished(message.getCylinderDetailsAsJson());
  }

  @Override
  public void process(CylinderReadFirmwareInfoFailedMessage message) {
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(message.getErrorCode());
  }

  @Override
  public void process(Singleton singleton) {
    getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(ErrorCode.APPLET_CONNECTION_CLOSED_UNEXPECTEDLY);
  }
}
