/*
 * Creates two kinds of commands in one class. The shared instance from getInstance has CLA 0x80,
 * INS 0x42, P1 and P2 zero, no data and Le 0. create builds the ISO 7816-4 SELECT header 00 A4 04
 * 00 with the caller's data and Le. ParsedResponse separately decodes a fixed 6-byte response into
 * four data bytes, a 3-bit key index and a flag.
 */
package com.dorterix.smk.apdu;

import com.dorterix.codec.ByteArrayHex;
import com.dorterix.smk.util.JsonSupport;

import java.util.Arrays;

public class SmkCommandApdu extends AbstractApdu {
    private SmkCommandApdu(byte p1, byte p2) {
        super((byte) 0x80, (byte) 0x42, p1, p2, EMPTY, 0);
    }

    public static SmkCommandApdu getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SmkCommandApdu(byte p1, byte p2, byte[] data, Integer le) {
        super((byte) 0x00, (byte) 0xA4, p1, p2, data, le);
    }

    public static SmkCommandApdu create(byte[] data, int le) {
        // The int Le is autoboxed; a value above 256, or data longer than 255 bytes, switches the
        // command to extended length encoding.
        return new SmkCommandApdu((byte)4, (byte)0, data, le);
    }

    static final class SingletonHolder {
        /**
         * The holder class is only initialized on the first getInstance call, and the JVM's class
         * initialization makes that single creation thread-safe.
         */
        private static final SmkCommandApdu INSTANCE = new SmkCommandApdu((byte)0, (byte)0);
    }

    public static class ParsedResponse {
        private final boolean success;
        private final byte keyIndex;
        private final byte[] data;
        private final long checksum;

        private ParsedResponse(boolean success, byte keyIndex, byte[] data) {
            this.success = success;
            this.keyIndex = keyIndex;
            this.data = data;
            this.checksum = ByteArrayHex.toLong(data);
        }

        public static ParsedResponse parse(byte[] response) {
            // Any length other than exactly 6 is rejected, and the message shows the whole
            // response in hex.
            if (response.length != 6) {
                throw new IllegalArgumentException(String.format("Response 0x%s is not 6 bytes long", JsonSupport.toHexString(response)));
            } else {
                // Upper three bits of byte 4 hold the key index, the top bit of byte 5 the flag
                byte keyIndex = (byte)((response[4] & 0xE0) >>> 5);
                boolean success = (response[5] & 0x80) == 0x80;
                // Only bytes 0 to 3 are copied as data, so the lower five bits of byte 4 and the
                // lower seven bits of byte 5 are dropped.
                byte[] data = Arrays.copyOfRange(response, 0, 4);
                return new ParsedResponse(success, keyIndex, data);
            }
        }

        /**
         * Returns the flag taken from the top bit of byte 5.
         */
        public boolean isLast() {
            return this.success;
        }

        public byte getKeyIndex() {
            return this.keyIndex;
        }

        public byte[] getData() {
            return this.data;
        }
    }
}
