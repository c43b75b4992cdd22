/*
 * Immutable result of a finished cylinder personalization, holding a reset flag and the cylinder
 * details JSON that PersonalizationState forwards together to cylinderPersonalizationFinished.
 */
package com.dorterix.smk.domain.medium.communicator.servermessage.browser;

public final class AppletCylinderPersonalizationFinishedMessage {

  /**
   * Read through isResetNecessary and passed as the first argument of
   * cylinderPersonalizationFinished.
   */
  private final boolean resetNecessary;
  private final String cylinderDetailsAsJson;

  //region constructor
  public AppletCylinderPersonalizationFinishedMessage(boolean resetNecessary, String cylinderDetailsAsJson) {
    this.resetNecessary = resetNecessary;
    this.cylinderDetailsAsJson = cylinderDetailsAsJson;
  }
  //endregion

  //region methods
  public boolean isResetNecessary() {
    return this.resetNecessary;
  }

  public String getCylinderDetailsAsJson() {
    return cylinderDetailsAsJson;
  }
  //endregion

  //region public Methods
  @Override
  public String toString() {
    // Prints the JSON first and the flag without quotes, e.g. isResetNecessary=false.
    return new StringBuilder()
        .append("AppletCylinderPersonalizationFinishedMessage{")
        .append("cylinderDetailsAsJson='").append(this.cylinderDetailsAsJson).append('\'')
        .append(", isResetNecessary=").append(this.resetNecessary)
        .append('}').toString();

  }
  //endregion
}
