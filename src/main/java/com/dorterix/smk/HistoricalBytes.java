/*
 * Identifies a product from the leading ASCII bytes of its historical bytes by trying each
 * constant's prefix in declaration order. A static block builds a name index and a device-and-link
 * index at class load, and fails initialisation if a name or a pairing repeats. Each constant also
 * stores controller bytes, optional extra bytes and a numeric code.
 */
package com.dorterix.smk;

import com.dorterix.codec.ByteArrayHex;
import com.dorterix.smk.util.Charsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Products identified by the prefix of their historical bytes.
 */
public enum HistoricalBytes {

  NFC_CYLINDER(DeviceType.CYLINDER, LockDevice.NFC, "ez_AirKey", "EZ203", "EZ202", null, 1),

  NFC_WALLREADER(DeviceType.WALLREADER, LockDevice.NFC, "ewl_AirKey", "EWL02", "ECU02", null, 2),

  BTLE_CYLINDER(DeviceType.CYLINDER, LockDevice.BTLE, "ez_bt_AirKey", "EZ209", "EZ202", "EZ216", 3),

  BTLE_WALLREADER(DeviceType.WALLREADER, LockDevice.BTLE, "ewl_bt_AirKey", "EWL09", "ECU02", null, 4),

  SMX3_CYLINDER(DeviceType.CYLINDER, LockDevice.SMX3, "ez_bt3_AirKey", "EZ215", "EZ202", "EZ216", 5),

  SMX3_WALLREADER(DeviceType.WALLREADER, LockDevice.SMX3, "ewl_bt3_AirKey", "EWL15", "ECU02", null, 6),
  ;

  private static final Map<String, HistoricalBytes> productsByName = new HashMap<String, HistoricalBytes>(HistoricalBytes.values().length);

  /**
   * Outer key is the device type and inner key the link type; the static block allows one constant
   * per pair.
   */
  private static final Map<DeviceType, Map<LockDevice, HistoricalBytes>> productsByDeviceAndLink;

  // Builds the lookup maps and rejects duplicate names or device/link combinations
  static {
    for (final HistoricalBytes product : HistoricalBytes.values()) {
      final String name = product.productName;
      if (productsByName.containsKey(name)) {
        // Throwing here fails class initialisation, so the enum cannot be used at all rather than
        // keeping one of two duplicates.
        throw new IllegalStateException(product + " is not unique");
      }
      productsByName.put(name, product);
    }
    productsByDeviceAndLink = new HashMap<>();
    for (final HistoricalBytes product : HistoricalBytes.values()) {
      final DeviceType deviceType = product.deviceType;
      // Creates each inner map on the first constant of that device type; the six constants fill
      // two maps of three.
      if (!productsByDeviceAndLink.containsKey(deviceType)) {
        productsByDeviceAndLink.put(deviceType, new HashMap<LockDevice, HistoricalBytes>());
      }
      final LockDevice linkType = product.linkType;
      if (productsByDeviceAndLink.get(deviceType).containsKey(linkType)) {
        throw new IllegalStateException(product + " is not unique");
      }
      productsByDeviceAndLink.get(deviceType).put(linkType, product);
    }
  }

  private final DeviceType deviceType;

  private final LockDevice linkType;

  private final String productName;

  private final byte[] prefixBytes;

  private final byte[] controllerBytes;

  private final byte[] extraBytes;

  private final int code;

  HistoricalBytes(final DeviceType deviceType, final LockDevice linkType, final String productName, final String prefixBytes, final String controllerBytes, final String extraBytes, final int code) {
    this.deviceType = deviceType;
    this.linkType = linkType;
    this.productName = productName;
    this.prefixBytes = prefixBytes.getBytes(Charsets.US_ASCII);
    this.controllerBytes = controllerBytes.getBytes(Charsets.US_ASCII);
    // Only extraBytes may be null; a null prefix or controller string fails here with
    // NullPointerException.
    this.extraBytes = extraBytes != null ? extraBytes.getBytes(Charsets.US_ASCII) : null;
    this.code = code;
  }

  public DeviceType getDeviceType() {
    return deviceType;
  }

  public LockDevice getLinkType() {
    return linkType;
  }

  public boolean matches(final byte[] historicalBytes) {
    return hasPrefix(historicalBytes, prefixBytes);
  }

  private boolean hasPrefix(final byte[] bytes, final byte[] prefix) {
    // Example: prefix EZ203 is five bytes, so three-byte input stops here, while EZ2031 passes on
    // to compare its first five bytes.
    if (bytes.length < prefix.length) {
      return false;
    }
    return ByteArrayHex.regionMatches(bytes, 0, prefix, 0, prefix.length);
  }

  /**
   * Returns the first match or null; since all six prefixes are distinct five-byte strings, at
   * most one can match.
   */
  public static HistoricalBytes findByPrefix(final byte[] historicalBytes) {
    for (final HistoricalBytes value : HistoricalBytes.values()) {
      if (value.matches(historicalBytes)) {
        return value;
      }
    }
    return null;
  }

}
