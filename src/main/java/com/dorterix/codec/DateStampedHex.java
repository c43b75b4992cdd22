/*
 * Extends the hex helpers with a shared date-time formatter fixed to the German locale.
 */
package com.dorterix.codec;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class DateStampedHex extends ByteArrayHex {

  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);

  protected DateStampedHex() {
  }
}
