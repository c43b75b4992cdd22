/*
 * Holds a byte array of 5 to 16 bytes and prints it as upper-case hex.
 */
package com.dorterix.aid;

import com.dorterix.codec.ByteArrayHex;

public class ApduBytes extends ByteArrayHolder {

  public ApduBytes(final byte[] bytes) {
    super(bytes);
    // Runs after super, which has already rejected a null array.
    checkAidLength(bytes.length);
  }

  @Override
  public final String toString() {
    return ByteArrayHex.toHexString(bytes);
  }

  private void checkAidLength(final int length) {
    if (length < 5 || length > 16) {
      throw new IllegalArgumentException("Invalid Aid");
    }
  }

}
