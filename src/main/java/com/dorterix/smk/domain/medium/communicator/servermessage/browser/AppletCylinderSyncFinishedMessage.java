/*
 * Holds the cylinder details JSON of a finished cylinder synchronization; SynchronizationState
 * forwards it to cylinderSynchronizationFinished, while CylinderReplacementState uses its arrival
 * only as the signal to report a stored cylinder id.
 */
package com.dorterix.smk.domain.medium.communicator.servermessage.browser;

public class AppletCylinderSyncFinishedMessage {

  private final String cylinderDetailsAsJson;

  //region constructor
  public AppletCylinderSyncFinishedMessage(String cylinderDetailsAsJson) {
    this.cylinderDetailsAsJson = cylinderDetailsAsJson;
  }
  //endregion

  //region methods
  public String getCylinderDetailsAsJson() {
    return cylinderDetailsAsJson;
  }
  //endregion

  //region public Methods
  @Override
  public String toString() {
    return "AppletCylinderSyncFinishedMessage{" +
        "cylinderDetailsAsJson='" + this.cylinderDetailsAsJson + '\'' +
        '}';
  }
  //endregion
}
