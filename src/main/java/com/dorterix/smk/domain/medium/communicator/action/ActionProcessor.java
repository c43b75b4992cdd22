/*
 * Declares one process overload per action type, so one handler can serve every kind of medium
 * action. Java picks the overload from the argument's compile-time type, so a caller holding only
 * an Action reference must have the concrete type before calling.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.communicator.core.Singleton;

public interface ActionProcessor {
  void process(BootMediumAction action);

  void process(PersonalizeCylinderAction action);

  void process(SynchronizeCylinderAction action);

  void process(TestCylinderAction action);

  void process(PersonalizeKeyRingAction action);

  void process(SynchronizeKeyRingAction action);

  void process(AssignKeyRingAction action);

  void process(AssignCylinderAction action);

  void process(Singleton action);

  void process(TestKeyRingAction action);

  void process(PersonalizeUcidAction action);

  void process(UpdateCylinderFirmwareAction action);

  void process(UpdateKeyRingAppletAction action);

  void process(ReplaceCylinderAction action);

  void process(ReadCylinderFirmwareInfoAction action);

  void process(ResetCylinderAction action);
}
