/*
 * Holds the header bytes, command data and optional Le of a command APDU and turns them into ISO
 * 7816-4 bytes, in either short or extended length form. Subclasses fix the class and instruction
 * bytes through the protected constructors, and fields never change after construction.
 * serialize() writes the header and then delegates the Lc and Le fields to encodeLength and
 * encodeLe, which both follow the extended flag chosen in the constructor. Equality and hashing
 * cover every field, including that flag, and an instance only equals another of exactly the same
 * runtime class.
 */
package com.dorterix.smk.apdu;

import com.dorterix.smk.util.JsonSupport;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Objects;

public abstract class AbstractApdu {
    /**
     * Shared zero-length array, used in place of null data and returned when an Lc or Le field is
     * left out.
     */
    public static final byte[] EMPTY = new byte[0];
    private final byte classByte;
    private final byte instructionByte;
    private final byte p1;
    private final byte p2;
    private final byte[] data;
    private final Integer le;
    private final boolean extended;

    protected AbstractApdu(byte classByte, byte instructionByte, byte p1, byte p2, byte[] data, Integer le) {
        this(classByte, instructionByte, p1, p2, data, le, false);
    }

    protected AbstractApdu(byte classByte, byte instructionByte, byte p1, byte p2, byte[] data, Integer le, boolean extended) {
        this.classByte = classByte;
        this.instructionByte = instructionByte;
        this.p1 = p1;
        this.p2 = p2;
        // Null data becomes EMPTY, and other data is cloned so later changes to the caller's array
        // cannot alter the command.
        this.data = data == null ? EMPTY : data.clone();
        this.le = le;
        // Extended length encoding is needed once Lc or Le exceed the short APDU limits
        this.extended = extended || this.data.length > 255 || le != null && le > 256;
    }

    /**
     * Bytes go out in the order CLA, INS, P1, P2, Lc, data, Le; for example three data bytes with
     * Le 0 give 4 + 1 + 3 + 1 = 9 bytes in short form.
     */
    public final byte[] serialize() {
        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
        outputBuffer.write(this.classByte);
        outputBuffer.write(this.instructionByte);
        outputBuffer.write(this.p1);
        outputBuffer.write(this.p2);
        byte[] lengthBytes = this.encodeLength(this.data.length, this.extended);
        outputBuffer.write(lengthBytes, 0, lengthBytes.length);
        outputBuffer.write(this.data, 0, this.data.length);
        if (this.le != null) {
            byte[] leBytes = this.encodeLe(this.data.length, this.le, this.extended);
            outputBuffer.write(leBytes, 0, leBytes.length);
        }

        return outputBuffer.toByteArray();
    }

    /**
     * With no data the Lc field is left out entirely; the extended form is a 0x00 marker followed
     * by a big-endian 16-bit length, so 300 bytes encode as 00 01 2C.
     */
    private byte[] encodeLength(int cmdDataLength, boolean extendedEncoding) {
        if (cmdDataLength == 0) {
            return EMPTY;
        } else {
            byte[] encodedLength = !extendedEncoding && cmdDataLength <= 255 ? new byte[1] : new byte[3];
            boolean extendedLengthApdu = encodedLength.length == 3;
            if (extendedLengthApdu) {
                encodedLength[0] = 0;
                encodedLength[1] = (byte)(cmdDataLength >>> 8);
                encodedLength[2] = (byte)cmdDataLength;
            } else {
                encodedLength[0] = (byte)cmdDataLength;
            }

            return encodedLength;
        }
    }

    private byte[] encodeLe(int cmdDataLength, Integer le, boolean extendedEncoding) {
        if (le == null) {
            return EMPTY;
        } else {
            int leApduBytesLength;
            // An extended Le with no data carries its own leading 0x00, so it takes three bytes;
            // with data present, the Lc marker already signals extended form and Le needs two;
            // short form uses one.
            if (cmdDataLength == 0 && extendedEncoding) {
                leApduBytesLength = 3;
            } else if (cmdDataLength > 0 && extendedEncoding) {
                leApduBytesLength = 2;
            } else if (cmdDataLength < 256 && !extendedEncoding) {
                leApduBytesLength = 1;
            } else {
                if (cmdDataLength < 256 || extendedEncoding) {
                    throw new IllegalArgumentException("Unsupported Le encoding given: cmdDataLength=" + cmdDataLength + "//le=" + le);
                }

                leApduBytesLength = 2;
            }

            // The maximum Le of each encoding is written as zero
            int leVal;
            // Le 256 in short form or 65536 in extended form becomes 0, so a short command with Le
            // 256 ends in a single 0x00 byte.
            if (le == 256 && !extendedEncoding || le == 65536) {
                leVal = 0;
            } else {
                leVal = le;
            }

            return JsonSupport.longToBytes(leVal, leApduBytesLength);
        }
    }

    /**
     * Arrays.hashCode hashes the data by content, matching the Arrays.equals check in equals.
     */
    public final int hashCode() {
        return Objects.hash(this.classByte, this.instructionByte, this.p1, this.p2, Arrays.hashCode(this.data), this.le, this.extended);
    }

    /**
     * The getClass comparison makes two different subclasses unequal even when all their bytes
     * match.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            AbstractApdu other = (AbstractApdu)obj;
            if (this.classByte != other.classByte) {
                return false;
            } else if (!Arrays.equals(this.data, other.data)) {
                return false;
            } else if (this.instructionByte != other.instructionByte) {
                return false;
            } else if (this.p1 != other.p1) {
                return false;
            } else if (this.p2 != other.p2) {
                return false;
            } else if (!Objects.equals(this.le, other.le)) {
                return false;
            } else {
                return this.extended == other.extended;
            }
        }
    }

    @Override
    public String toString() {
        // The extended flag is left out, and bytes print as signed decimals, so a class byte of
        // 0x80 shows as -128.
        return this.getClass().getSimpleName() + "{classByte=" + this.classByte + ", instructionByte=" + this.instructionByte + ", p1=" + this.p1 + ", p2=" + this.p2 + ", data=" + Arrays.toString(this.data) + ", Le=" + this.le + '}';
    }
}
