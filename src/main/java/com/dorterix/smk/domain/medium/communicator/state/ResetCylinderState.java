/*
 * Handles knob reset and motor PIC reset replies over an alternative port. On entry it reads the
 * medium from the controller context, sets up communication on that port and dispatches the
 * request stored in the context under RequestKey. Each finished or failed reply, and a Singleton
 * for a closed connection, sends the controller back to waiting for an action and makes one
 * MasterStatusCallback call.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.cylinder.message.KnobResetFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KnobResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.MotorPicResetFailedMessage;
import com.dorterix.smk.domain.cylinder.message.MotorPicResetFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;
import com.dorterix.smk.domain.medium.communicator.context.AbstractStateMachineContextKey;

public final class ResetCylinderState extends ApduExchangeState {

  private final MasterStatusCallback masterStatusCallback;

  public ResetCylinderState(MasterStatusCallback masterStatusCallback, ClientStateMachineController controller) {
    super(controller);

    this.masterStatusCallback = masterStatusCallback;
  }

  @Override
  public void enterFrom(State fromState) {
    // Sets the inherited medium field from the context before the communication step below.
    medium = this.getController().context().get(AbstractStateMachineContextKey.MediumKey.class);

    assert medium != null;
    this.establishCommunicationToAlternativePort();

    // The dispatch follows the port setup. remove both fetches the pending request and clears it
    // from the context, so entering again does not resend it unless a new request has been stored.
    this.dispatch(this.getController().context().remove(AbstractStateMachineContextKey.RequestKey.class));

  }

  @Override
  public void process(KnobResetFinishedMessage message) {

    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.knobResetFinished();
  }

  @Override
  public void process(KnobResetFailedMessage message) {

    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(message.getErrorCode());
  }

  @Override
  public void process(MotorPicResetFinishedMessage message) {

    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.motorPicResetFinished();
  }

  @Override
  public void process(MotorPicResetFailedMessage message) {

    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(message.getErrorCode());
  }
  
  @Override
  public void process(Singleton singleton) {
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(ErrorCode.APPLET_CONNECTION_CLOSED_UNEXPECTEDLY);
  }
}
