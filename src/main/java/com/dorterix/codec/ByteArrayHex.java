package com.dorterix.codec;

import java.security.InvalidParameterException;
import java.util.regex.Pattern;

public abstract class ByteArrayHex {

  private static final Pattern hexPattern = Pattern.compile("0x([0-9a-fA-F]{2})+");

  private static final char[] lowerHexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  private static final char[] upperHexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

  /**
   * Returns the upper case hex String representation of array.
   *
   * @param array bytes to be converted
   * @return the upper case String representation of array
   * @throws IllegalArgumentException if array is null
   */
  public static String toHexString(final byte... array) {
    // An empty array gives an empty string; for example {0x0A, (byte) 0xFF} gives "0AFF".
    requireNonNull(array, "array");
    return new String(encodeHex(upperHexDigits, 0, array.length, array));
  }

  /**
   * Writes two digits per byte, so the result has length * 2 chars, taken from the digits table
   * passed in.
   */
  protected static char[] encodeHex(final char[] digits, final int offset, final int length, final byte... array) {
    requireNonNull(array, "array");
    requireNonNegative(offset, "offset");
    requireNonNegative(length, "length");
    if (array.length < offset + length) {
      throw new IllegalArgumentException("The value (offset + length) must not exceed the length of the array.");
    }
    final char[] out = new char[length << 1];
    int index;
    int j = 0;
    for (index = offset; index < offset + length; index++) {
      // The mask keeps a negative byte from producing a negative index: (byte) 0xAB is -85, 0xF0 &
      // -85 is 0xA0, and shifting gives 0xA.
      out[j++] = digits[(0xF0 & array[index]) >>> 4];
      out[j++] = digits[0x0F & array[index]];
    }
    return out;
  }

  /**
   * Creates a byte[] of a long as follows:<br>
   * <code>
   * for  (int index= 0,shift= numberOfBytes-1; index &lt; numberOfBytes; index++,shift--) {
   *    buffer[index]= (byte)(newValue&gt;&gt; (shift*8));
   * }
   * </code>
   *
   * @param newValue         value to be converted to byte[]
   * @param numberOfBytes    byte size of the byte[] to be created
   * @return byte of size numberOfBytes representing newValue
   * @throws InvalidParameterException is numberOfBytes is not between 1 and 8
   */
  public static byte[] longToBytes(final long newValue, final int numberOfBytes) throws InvalidParameterException {
    // Big-endian, keeping only the lowest numberOfBytes bytes: (0x1234, 2) gives {0x12, 0x34},
    // and (0x123456, 2) gives {0x34, 0x56}.
    if (numberOfBytes < 1 || numberOfBytes > 8) {
      throw new InvalidParameterException("parameter numberOfBytes must not be smaller than 1 or greater than 8");
    }
    final byte[] buffer = new byte[numberOfBytes];
    for (int shift = numberOfBytes - 1, index = 0; index < numberOfBytes; shift--, index++) {
      // Multiplication binds tighter than >>, so this shifts by whole bytes; the cast keeps the
      // low 8 bits.
      buffer[index] = (byte) (newValue >> shift * 8);
    }
    return buffer;
  }

  /**
   * Reads the whole array as big-endian, so arrays longer than 8 bytes throw
   * InvalidParameterException.
   */
  public static long toLong(final byte[] byteArray) {
    return toLong(byteArray, 0, byteArray.length);
  }

  public static long toLong(final byte[] byteArray, final int offset, final int byteLength) {
    return toLongBigEndian(byteArray, offset, byteLength);
  }

  /**
   * See readLong(boolean,byte[],int,int)
   */
  public static long toLongBigEndian(final byte[] data, final int offset, final int length) {
    return readLong(true, data, offset, length);
  }

  /**
   * The length limit is checked first, then bounds, then sign; every check throws
   * InvalidParameterException. Zero length returns 0. Fewer than 8 bytes always give a
   * non-negative result, while 8 bytes with a leading 0x80 or higher give a negative long. When
   * bigEndian is false, the first byte is the least significant.
   */
  private static long readLong(final boolean bigEndian, final byte[] data, final int offset, final int length) {
    if (length > 8) {
      throw new InvalidParameterException("can not parse more than 8 bytes when converting into a long");
    }
    if (offset + length > data.length) {
      throw new InvalidParameterException("offset and length would exceed the length of the byte[] parameter data");
    }
    if (offset < 0 || length < 0) {
      throw new InvalidParameterException("neither offset nor length may be <0");
    }
    long result = 0;
    if (bigEndian) {
      // Walks from the last byte, which is least significant: {0x01, 0x02} gives 0x0102 = 258.
      for (int i = offset + length - 1, j = 0; i >= offset; i--, j++) {
        // The mask undoes sign extension: (long) (byte) 0x80 is -128, and the masked value is 128.
        result = result | ((((long) data[i]) & 0xFF) << (j * 8));
      }
    } else {
      for (int i = offset, j = 0; i < offset + length; i++, j++) {
        result = result | ((((long) data[i]) & 0xFF) << (j * 8));
      }
    }
    return result;
  }

  /**
   * Reports any null, negative or out-of-range argument as false instead of throwing.
   */
  public static boolean regionMatches(final byte[] source, final int sourceOffset, final byte[] target, final int targetOffset, final int length) {
    if (source == null || target == null) {
      return false;
    }
    if (sourceOffset < 0 || targetOffset < 0 || length < 0) {
      return false;
    }
    // An offset equal to the array length is rejected even when length is 0, so a region inside an
    // empty array never matches.
    if (sourceOffset >= source.length || targetOffset >= target.length || sourceOffset + length > source.length || targetOffset + length > target.length) {
      return false;
    }
    for (int i = 0; i < length; i++) {
      if (source[sourceOffset + i] != target[targetOffset + i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checks if the size length of the byte[] data is within minLength and maxLength. If so the byte[] is returned otherwise an IllegalArgumentException with a descriptive error message is
   * thrown. The descriptive error message includes the parameternName.
   *
   * @param data          to be checked
   * @param parameterName name of the parameter (used in generated exception)
   * @param minLength     the minimum length for data
   * @param maxLength     the maximum length for data
   * @return byte[] as given as method parameter if it satisfies the minimum and maximum length
   * @throws IllegalArgumentException if data is smaller than minLength or greater than maxLength
   */
  public static byte[] requireLength(final byte[] data, final String parameterName, int minLength, int maxLength) {
    return checkLength(data, parameterName, minLength, maxLength);
  }

  /**
   * Both bounds are inclusive; min 5 and max 16 accept lengths 5 and 16. A null array throws
   * NullPointerException here.
   */
  public static byte[] checkLength(final byte[] data, final String parameterName, int minLength, int maxLength) {
    if (data.length < minLength || data.length > maxLength) {
      throw new IllegalArgumentException(String.format("The parameter %s must be of length between %d and %d but found length %d.", parameterName, minLength, maxLength, data.length));
    }
    return data;
  }

  /**
   * The name is checked before the data, so a null name throws even when the data is set.
   */
  public static <T> T requireNonNull(final T data, final String parameterName) throws IllegalArgumentException {
    if (parameterName == null) {
      throw new IllegalArgumentException(String.format("The parameter %s must not be null.", "parameterName"));
    }
    if (data == null) {
      throw new IllegalArgumentException(String.format("The parameter %s is not set.", parameterName));
    }
    return data;
  }

  /**
   * Zero passes; only values below zero throw.
   */
  public static int requireNonNegative(final int value, final String parameterName) throws IllegalArgumentException {
    if (parameterName == null) {
      throw new IllegalArgumentException(String.format("The parameter %s must not be null.", "parameterName"));
    }
    if (value < 0) {
      throw new IllegalArgumentException(String.format("The parameter %s must not be negative.", parameterName));
    }
    return value;
  }

  protected ByteArrayHex() {
  }

}
