/*
 * Follows a synchronization run for either a key ring or a cylinder and reports its progress and
 * final result to MasterStatusCallback. Three intermediate messages report partial cylinder
 * progress and leave the controller in this state, so further messages can follow. Every other
 * handler ends the run: it returns the controller to waiting for an action, then reports success
 * with a JSON payload or failure through operationFailed. A Singleton is taken as the connection
 * closing unexpectedly.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.cylinder.message.ComponentAssignmentFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderSynchronizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingSynchronizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingSynchronizationFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingTestFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingTestSuccessMessage;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderFirmwareUpdateFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderSyncFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletKeyRingUpdateFailedMessage;

public final class SynchronizationState extends ApduExchangeState {

  private final MasterStatusCallback masterStatusCallback;

  public SynchronizationState(MasterStatusCallback masterStatusCallback, ClientStateMachineController controller) {
    super(controller);

    this.masterStatusCallback = masterStatusCallback;
  }

  @Override
  public void process(KeyRingSynchronizationFinishedMessage message) {

    this.getController().enterWaitingForActionState();
    // The cap file versions JSON is forwarded as it is; a key ring test success below uses the
    // same callback.
    this.masterStatusCallback.keyRingSynchronizationFinished(message.getCapFileVersionsAsJson());
  }

  @Override
  public void process(KeyRingSynchronizationFailedMessage message) {
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(message.getErrorCode());
  }

  /**
   * No state change here. ComponentAssignmentFinished maps to blacklist progress, and the next two
   * handlers map KeyRingResetFinished to whitelist and CylinderResetFinished to time
   * synchronization.
   */
  @Override
  public void process(ComponentAssignmentFinishedMessage message) {
    this.masterStatusCallback.cylinderBlacklistSynchronizationFinished();
  }

  @Override
  public void process(KeyRingResetFinishedMessage message) {
    this.masterStatusCallback.cylinderWhitelistSynchronizationFinished();
  }

  @Override
  public void process(CylinderResetFinishedMessage message) {
    this.masterStatusCallback.cylinderTimeSynchronizationFinished();
  }

  @Override
  public void process(AppletCylinderSyncFinishedMessage message) {
    // Ends a cylinder run, whereas in CylinderReplacementState the same message instead releases
    // the stored cylinder id.
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.cylinderSynchronizationFinished(message.getCylinderDetailsAsJson());
  }

  @Override
  public void process(CylinderSynchronizationFailedMessage message) {
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(message.getErrorCode());
  }

  /**
   * Only the error code is reported, so the cylinder details JSON carried by this message is not
   * passed on.
   */
  @Override
  public void process(AppletCylinderFirmwareUpdateFailedMessage message) {
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(message.getErrorCode());
  }

  @Override
  public void process(AppletKeyRingUpdateFailedMessage message) {
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(message.getErrorCode());
  }

  /**
   * In this state a key ring test success counts as a finished key ring synchronization, with its
   * cap file versions JSON as the result.
   */
  @Override
  public void process(KeyRingTestSuccessMessage message) {
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.keyRingSynchronizationFinished(message.getCapFileVersionsAsJson());
  }

  /**
   * Unlike KeyRingTestState, a failed test here passes only the error code, not the current cap
   * file version JSON.
   */
  @Override
  public void process(KeyRingTestFailedMessage message) {
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(message.getErrorCode());
  }
  
  @Override
  public void process(Singleton singleton) {
    getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(ErrorCode.APPLET_CONNECTION_CLOSED_UNEXPECTEDLY);
  }
}
