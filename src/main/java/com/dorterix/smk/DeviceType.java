package com.dorterix.smk;

/**
 * Type of device.
 */
public enum DeviceType {

  CYLINDER,

  WALLREADER;

  /**
   * Enum constants are single instances, so this non-final field is shared application-wide.
   */
  private ControllerType firmwareType = null;

}
