/*
 * Lists the status word pairs the code recognises and maps each pair to its constant. A static map
 * keyed by the 16-bit value SW1·256 + SW2 is filled after all constants exist. lookup wraps a hit
 * in a success Result, and any other pair gives an absent Result.
 */
package com.dorterix.smk.apdu;

import java.util.HashMap;
import java.util.Map;

import com.dorterix.smk.util.Result;

public enum StatusWordCode {
    NO_ERROR((byte) 0x90, (byte) 0x00),
    RESULT_INVALID((byte) 0x64, (byte) 0x00),
    NOT_INITIALIZED((byte) 0x64, (byte) 0x01),
    INPUT_BUFFER_PROBLEM((byte) 0x6A, (byte) 0x90),
    OUTPUT_BUFFER_PROBLEM((byte) 0x6A, (byte) 0x91),
    APPLET_SELECT_FAILED((byte) 0x69, (byte) 0x99),
    /**
     * Lookup is exact, so this constant and CORRECT_LENGTH_00 match only SW2 0x00; 0x61 0x10 gives
     * an absent result.
     */
    BYTES_REMAINING_00((byte) 0x61, (byte) 0x00),
    CLA_NOT_SUPPORTED((byte) 0x6E, (byte) 0x00),
    COMMAND_NOT_ALLOWED((byte) 0x69, (byte) 0x86),
    CONDITIONS_NOT_SATISFIED((byte) 0x69, (byte) 0x85),
    CORRECT_LENGTH_00((byte) 0x6C, (byte) 0x00),
    DATA_INVALID((byte) 0x69, (byte) 0x84),
    FILE_FULL((byte) 0x6A, (byte) 0x84),
    FILE_INVALID((byte) 0x69, (byte) 0x83),
    FILE_NOT_FOUND((byte) 0x6A, (byte) 0x82),
    FUNC_NOT_SUPPORTED((byte) 0x6A, (byte) 0x81),
    INS_NOT_SUPPORTED((byte) 0x6D, (byte) 0x00),
    UNKNOWN((byte) 0x6F, (byte) 0x00),
    LAST_COMMAND_OF_CHAIN_EXPECTED((byte) 0x68, (byte) 0x83),
    COMMAND_CHAINING_NOT_SUPPORTED((byte) 0x68, (byte) 0x84),
    AIRKEY_BLE_CONNECTION_ERROR((byte) 0x6F, (byte) 0xCE),
    INCORRECT_P1P2((byte) 0x6A, (byte) 0x86),
    RECORD_NOT_FOUND((byte) 0x6A, (byte) 0x83),
    MPIC_NOT_AVAILABLE((byte) 0x62, (byte) 0xC1),
    WRONG_LENGTH((byte) 0x67, (byte) 0x00);

    private final byte sw1;
    private final byte sw2;
    /**
     * All 25 pairs are distinct, so every constant can be found; a repeated pair would let the
     * later constant overwrite the earlier one in the map.
     */
    private static final Map<Integer, StatusWordCode> lookup = new HashMap<>();

    StatusWordCode(byte sw1, byte sw2) {
        this.sw1 = sw1;
        this.sw2 = sw2;
    }

    /**
     * Example: 0x90 0x00 gives key 0x9000 = 36864, which maps to NO_ERROR.
     */
    public static Result<StatusWordCode> lookup(byte sw1, byte sw2) {
        Integer key = toKey(sw1, sw2);
        return lookup.containsKey(key) ? Result.success(lookup.get(key)) : Result.absent(StatusWordCode.class);
    }

    private static Integer toKey(byte sw1, byte sw2) {
        // Masking with 0xFF stops sign extension; without it, a byte such as -112 would fill the
        // high bits with ones.
        return ((sw1 & 0xFF) << 8) + (sw2 & 0xFF);
    }

    static {
        // Enum constants are created before this static block runs, so values() already returns
        // every constant here.
        for (StatusWordCode code : values()) {
            lookup.put(toKey(code.sw1, code.sw2), code);
        }
    }
}
