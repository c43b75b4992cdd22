package com.dorterix.base.aid.util;

import com.dorterix.codec.ByteArrayHex;

/**
 * Text helpers for byte holders; the hex conversion itself lives in ByteArrayHex.
 */
public final class BytesUtil {

  /**
   * Describes a byte holder as its name with its bytes in hex, for example "ApduBytes{A000000001}";
   * a holder without bytes shows "null".
   */
  public static String describe(final String name, final byte[] bytes) {
    return name + "{" + (bytes == null ? "null" : ByteArrayHex.toHexString(bytes)) + "}";
  }

  private BytesUtil() {
  }
}
