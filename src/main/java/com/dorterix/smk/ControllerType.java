package com.dorterix.smk;

/**
 * Controller of a device together with the configuration key of its minimal version for reset support.
 */
public enum ControllerType {

  /**
   * Links each controller to its device type and to the config key holding its minimal
   * reset-capable version.
   */
  MPIC(DeviceType.CYLINDER, ConfigKey.MINIMAL_MPIC_VERSION_FOR_RESET_SUPPORT),

  CONTROL_UNIT(DeviceType.WALLREADER, ConfigKey.MINIMAL_CONTROL_UNIT_VERSION_FOR_RESET_SUPPORT),

  /**
   * UNKNOWN has neither, so both fields are null for it.
   */
  UNKNOWN(null, null);

  private final DeviceType deviceType;

  private final ConfigKey minimalVersion;

  ControllerType(final DeviceType deviceType, final ConfigKey minimalVersion) {
    this.deviceType = deviceType;
    this.minimalVersion = minimalVersion;
  }

}
