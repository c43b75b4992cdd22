package com.dorterix.codec;

import java.util.Arrays;

/**
 * Holder class for bytes which provides convenience methods like a nice toString() a hashCode() and an equals() method.
 */
public final class HexBytes {

  public static final byte[] EMPTY = new byte[0];

  private final byte[] bytes;

  /**
   * Keeps the given array as is; null is allowed and prints as NULL.
   */
  public HexBytes(final byte... bytes) {
    this.bytes = bytes;
  }

  @Override
  public String toString() {
    return bytes == null ? "NULL" : ByteArrayHex.toHexString(bytes);
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final HexBytes other = (HexBytes) o;
    return Arrays.equals(bytes, other.bytes);
  }

  @Override
  public int hashCode() {
    // Arrays.hashCode gives 0 for null, and two null-holding instances compare equal.
    return Arrays.hashCode(bytes);
  }

}
