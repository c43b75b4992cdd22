/*
 * Follows a cylinder knob replacement that may finish before a synchronization it started. When no
 * sync is running, a finished replacement is reported at once. Otherwise its cylinder id is parked
 * in the controller context under CylinderIdKey and reported when
 * AppletCylinderSyncFinishedMessage arrives. Entering and leaving both clear that key, so an id
 * from an earlier run cannot carry into the next one. Failures and a Singleton end the state
 * through operationFailed.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.cylinder.message.ComponentAssignmentFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderReplacementFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderReplacementFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingResetFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;
import com.dorterix.smk.domain.medium.communicator.context.AbstractStateMachineContextKey;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderSyncFinishedMessage;

public class CylinderReplacementState extends ApduExchangeState {

  private final MasterStatusCallback masterStatusCallback;

  public CylinderReplacementState(MasterStatusCallback masterStatusCallback, ClientStateMachineController controller) {
    super(controller);

    this.masterStatusCallback = masterStatusCallback;
  }

  @Override
  public void enterFrom(State fromState) {
    super.enterFrom(fromState);
    this.getController().context().remove(AbstractStateMachineContextKey.CylinderIdKey.class);
  }

  @Override
  public void leaveTo(State toState) {
    super.leaveTo(toState);
    // Also cleared on the way out, even when the sync handler has already taken the id, in which
    // case remove finds nothing.
    this.getController().context().remove(AbstractStateMachineContextKey.CylinderIdKey.class);
  }


  @Override
  public void process(CylinderReplacementFinishedMessage message) {

    long cylinderId = message.getCylinderId();

    // Example: for cylinderId 42 with isSyncRunning false, 42 is reported at once; with true, 42
    // is stored and the state stays active until the sync message arrives.
    if (!message.isSyncRunning()) {
      this.getController().enterWaitingForActionState();
      this.masterStatusCallback.cylinderKnobReplacementFinished(cylinderId);
    } else {
      // remember the cylinder id until the running synchronization has finished
      this.getController().context().put(AbstractStateMachineContextKey.CylinderIdKey.class, cylinderId);
    }
  }

  @Override
  public void process(CylinderReplacementFailedMessage message) {
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(message.getErrorCode());
  }

  /**
   * Empty overrides: these three progress messages cause no state change and no callback here,
   * whereas SynchronizationState reports them as blacklist, whitelist and time synchronization.
   */
  @Override
  public void process(ComponentAssignmentFinishedMessage message) {
  }

  @Override
  public void process(KeyRingResetFinishedMessage message) {
  }

  @Override
  public void process(CylinderResetFinishedMessage message) {
  }

  @Override
  public void process(AppletCylinderSyncFinishedMessage message) {
    // remove returns the id stored by the finished handler and clears it in one step.
    Long cylinderId = this.getController().context().remove(AbstractStateMachineContextKey.CylinderIdKey.class);
    this.getController().enterWaitingForActionState();
    this.masterStatusCallback.cylinderKnobReplacementFinished(cylinderId);
  }
  
  @Override
  public void process(Singleton singleton) {
    getController().enterWaitingForActionState();
    this.masterStatusCallback.operationFailed(ErrorCode.APPLET_CONNECTION_CLOSED_UNEXPECTEDLY);
  }
}
