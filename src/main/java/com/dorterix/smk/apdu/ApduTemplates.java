package com.dorterix.smk.apdu;

import com.dorterix.aid.ApduBytes;

/**
 * These arrays are public and shared, so callers must treat them as read-only.
 */
public final class ApduTemplates {
    public static final byte[] packageAid = new byte[]{-96, 0, 0, 0, 3, 0, 0, 0};
    public static final byte[] selectCommand = new byte[]{-96, 0, 0, 4, -104, -35, 0, 2, 0};
    public static final ApduBytes secureChannel = new ApduBytes(selectCommand);
    public static final byte[] resetCommand = new byte[]{-96, 0, 0, 4, -104, 2, 2, 0};
    public static final byte[] unlockCommand = new byte[]{-96, 0, 0, 4, -104, 2, 1, 0};
    /**
     * Same bytes as unlockCommand without its final byte.
     */
    public static final byte[] unlockPrefix = new byte[]{-96, 0, 0, 4, -104, 2, 1};
    public static final byte[] lockCommand = new byte[]{-96, 0, 0, 4, -104, 0, 0, 0};
}
