package com.dorterix.smk;

/**
 * Radio technology used by a lock device.
 */
public enum LockDevice {


  NFC(false),

  BTLE(true),

  SMX3(true);

  /**
   * True for the Bluetooth links BTLE and SMX3, false for NFC.
   */
  private final boolean bluetooth;

  private LockDevice(final boolean bluetooth) {
    this.bluetooth = bluetooth;
  }

}
