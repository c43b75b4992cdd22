/*
 * Constant AID byte arrays for several applets, plus a select-command byte array and an ApduBytes
 * built from it.
 */
package com.dorterix.smk.apdu;

import com.dorterix.aid.ApduBytes;

public final class ApduTemplates {
    public static final byte[] packageAid = new byte[]{(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x00, 0x00, 0x00};
    public static final byte[] selectCommand = new byte[]{(byte) 0xA0, 0x00, 0x00, 0x04, (byte) 0x98, (byte) 0xDD, 0x00, 0x02, 0x00};
    /**
     * Built during class initialization from selectCommand, which is declared on the line above
     * and so is already set when this runs.
     */
    public static final ApduBytes secureChannel = new ApduBytes(selectCommand);
    public static final byte[] keyRingAppletAid = new byte[]{(byte) 0xA0, 0x00, 0x00, 0x04, (byte) 0x98, 0x02, 0x02, 0x00};
    public static final byte[] lockAppletAid = new byte[]{(byte) 0xA0, 0x00, 0x00, 0x04, (byte) 0x98, 0x02, 0x01, 0x00};
    /**
     * Same bytes as lockAppletAid without its final byte.
     */
    public static final byte[] lockAppletAidPrefix = new byte[]{(byte) 0xA0, 0x00, 0x00, 0x04, (byte) 0x98, 0x02, 0x01};
    public static final byte[] ucidAppletAid = new byte[]{(byte) 0xA0, 0x00, 0x00, 0x04, (byte) 0x98, 0x00, 0x00, 0x00};
}
