/*
 * Forwards null checks to ByteArrayHex, which throws IllegalArgumentException on null.
 */
package com.dorterix.codec;

public final class Preconditions {

  public static <T> T requireNonNull(final T data, final String parameterName) {
    return ByteArrayHex.requireNonNull(data, parameterName);
  }

}
