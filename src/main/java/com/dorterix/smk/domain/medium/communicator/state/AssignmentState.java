/*
 * Waits for the outcome of an assignment exchange and maps each reply to one MasterStatusCallback
 * call. Every handler first moves the controller to its waiting-for-action state and only then
 * reports, so the first result ends the state, whether it is a success, a failure or a closed
 * connection.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.cylinder.message.BrowserAppletKeyCardAssignmentFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.ComponentAssignmentFailedMessage;
import com.dorterix.smk.domain.cylinder.message.OpaqueMessage;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;

public final class AssignmentState extends ApduExchangeState {

  /**
   * Each handler below makes exactly one call on this callback.
   */
  private final MasterStatusCallback masterStatusCallback;

  public AssignmentState(MasterStatusCallback masterStatusCallback, ClientStateMachineController controller) {
    super(controller);

    this.masterStatusCallback = masterStatusCallback;
  }

  @Override
  public void process(ComponentAssignmentFailedMessage message) {

    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(message.getErrorCode());
  }


  @Override
  public void process(BrowserAppletKeyCardAssignmentFinishedMessage message) {

    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.keyRingAssignmentFinished();
  }

  /**
   * Any OpaqueMessage received here counts as a finished cylinder assignment; its content is never
   * read.
   */
  @Override
  public void process(OpaqueMessage message) {

    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.cylinderAssignmentFinished();
  }
  
  /**
   * A Singleton is treated as the connection closing, and the failure is reported with the fixed
   * APPLET_CONNECTION_CLOSED_UNEXPECTEDLY code.
   */
  @Override
  public void process(Singleton singleton) {
    getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(ErrorCode.APPLET_CONNECTION_CLOSED_UNEXPECTEDLY);
  }
}
