/*
 * Wraps a byte array, stored without copying, and bases equality and hash on its contents;
 * equality also requires the same runtime class.
 */
package com.dorterix.aid;

import com.dorterix.base.aid.util.BytesUtil;
import com.dorterix.codec.ByteArrayHex;
import java.io.Serializable;
import java.util.Arrays;

public class ByteArrayHolder implements Serializable {

  protected final byte[] bytes;

  public ByteArrayHolder(final byte[] bytes) {
    ByteArrayHex.requireNonNull(bytes, "bytes");
    this.bytes = bytes;
  }

  /**
   * Leaves bytes null: hash is then 0, and equals holds only against another null holder of the
   * same class.
   */
  protected ByteArrayHolder() {
    bytes = null;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(bytes);
  }

  @Override
  public final boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (getClass() != o.getClass()) return false;
    final ByteArrayHolder other = (ByteArrayHolder) o;
    return Arrays.equals(bytes, other.bytes);
  }

  @Override
  public String toString() {
    return BytesUtil.describe(getClass().getSimpleName(), bytes);
  }

}
