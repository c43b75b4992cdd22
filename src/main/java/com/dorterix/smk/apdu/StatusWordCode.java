package com.dorterix.smk.apdu;

import java.util.HashMap;
import java.util.Map;

import com.dorterix.smk.util.Result;

public enum StatusWordCode {
    NO_ERROR((byte)-112, (byte)0),
    RESULT_INVALID((byte)100, (byte)0),
    NOT_INITIALIZED((byte)100, (byte)1),
    INPUT_BUFFER_PROBLEM((byte)106, (byte)-112),
    OUTPUT_BUFFER_PROBLEM((byte)106, (byte)-111),
    APPLET_SELECT_FAILED((byte)105, (byte)-103),
    BYTES_REMAINING_00((byte)97, (byte)0),
    CLA_NOT_SUPPORTED((byte)110, (byte)0),
    COMMAND_NOT_ALLOWED((byte)105, (byte)-122),
    CONDITIONS_NOT_SATISFIED((byte)105, (byte)-123),
    CORRECT_LENGTH_00((byte)108, (byte)0),
    DATA_INVALID((byte)105, (byte)-124),
    FILE_FULL((byte)106, (byte)-124),
    FILE_INVALID((byte)105, (byte)-125),
    FILE_NOT_FOUND((byte)106, (byte)-126),
    FUNC_NOT_SUPPORTED((byte)106, (byte)-127),
    INS_NOT_SUPPORTED((byte)109, (byte)0),
    UNKNOWN((byte)111, (byte)0),
    LAST_COMMAND_OF_CHAIN_EXPECTED((byte)104, (byte)-125),
    COMMAND_CHAINING_NOT_SUPPORTED((byte)104, (byte)-124),
    AIRKEY_BLE_CONNECTION_ERROR((byte)111, (byte)-50),
    INCORRECT_P1P2((byte)106, (byte)-122),
    RECORD_NOT_FOUND((byte)106, (byte)-125),
    MPIC_NOT_AVAILABLE((byte)98, (byte)-63),
    WRONG_LENGTH((byte)103, (byte)0);

    private final byte sw1;
    private final byte sw2;
    /**
     * Keys put SW1 in the high byte and SW2 in the low byte, so 0x90 0x00 becomes 36864.
     */
    private static final Map<Integer, StatusWordCode> lookup = new HashMap();

    StatusWordCode(byte sw1, byte sw2) {
        this.sw1 = sw1;
        this.sw2 = sw2;
    }

    /**
     * An unknown pair gives an absent result, never null and never an exception.
     */
    public static Result<StatusWordCode> lookup(byte sw1, byte sw2) {
        Integer key = toKey(sw1, sw2);
        return lookup.containsKey(key) ? Result.success(lookup.get(key)) : Result.absent(StatusWordCode.class);
    }

    private static Integer toKey(byte sw1, byte sw2) {
        // Masking with 255 stops sign extension; without it, a byte such as -112 would fill the
        // high bits with ones.
        return ((sw1 & 255) << 8) + (sw2 & 255);
    }

    static {
        // The map is filled here because the enum constants are constructed before this static map
        // exists. All pairs are distinct; a duplicate would let the later constant replace the
        // earlier one.
        for (StatusWordCode code : values()) {
            lookup.put(toKey(code.sw1, code.sw2), code);
        }
    }
}
