/*
 * Handles the end of a personalization exchange for either a key ring or a cylinder, and the
 * message type alone decides which. Key ring results map to keyRingPersonalizationFinished or
 * operationFailed, while cylinder results carry the cylinder details JSON into
 * cylinderPersonalizationFinished or cylinderPersonalizationFailed. Every handler, including the
 * Singleton one for a closed connection, first returns the controller to waiting for an action and
 * then makes a single callback.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.cylinder.message.KeyRingPersonalizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingPersonalizationFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderPersonalizationFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderPersonalizationFinishedMessage;

public final class PersonalizationState extends ApduExchangeState {

  private final MasterStatusCallback masterStatusCallback;

  public PersonalizationState(MasterStatusCallback masterStatusCallback, ClientStateMachineController controller) {
    super(controller);

    this.masterStatusCallback = masterStatusCallback;
  }

  @Override
  public void process(KeyRingPersonalizationFinishedMessage message) {

    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.keyRingPersonalizationFinished();
  }

  /**
   * A key ring failure carries only its code, so it goes to the generic operationFailed.
   */
  @Override
  public void process(KeyRingPersonalizationFailedMessage message) {

    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(message.getErrorCode());
  }

  @Override
  public void process(AppletCylinderPersonalizationFinishedMessage message) {

    this.getController().enterWaitingForActionState();
    // The arguments follow the message: the reset flag first, then the cylinder details JSON.
    this.masterStatusCallback.cylinderPersonalizationFinished(message.isResetNecessary(),
        message.getCylinderDetailsAsJson());
  }

  @Override
  public void process(AppletCylinderPersonalizationFailedMessage message) {

    this.getController().enterWaitingForActionState();
    // Keeps the cylinder details with the error, unlike the key ring failure above.
    this.masterStatusCallback.cylinderPersonalizationFailed(message.getErrorCode(), message.getCylinderDetailsAsJson());
  }
  
  @Override
  public void process(Singleton singleton) {
    getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(ErrorCode.APPLET_CONNECTION_CLOSED_UNEXPECTEDLY);
  }
}
