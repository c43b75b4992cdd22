/*
 * Pairs the two status bytes at the end of a response with the matching StatusWordCode, when one
 * exists. The lookup happens once at creation. Equality and hashing use only the two bytes, and
 * the stored result is derived from them, so the two stay consistent.
 */
package com.dorterix.smk.apdu;

import com.dorterix.codec.ByteArrayHex;
import com.dorterix.smk.util.Result;

import org.apache.commons.lang3.ObjectUtils;

public class StatusWord {
    private final byte sw1;
    private final byte sw2;
    private final Result<StatusWordCode> result;

    private StatusWord(byte sw1, byte sw2, Result<StatusWordCode> result) {
        this.sw1 = sw1;
        this.sw2 = sw2;
        this.result = result;
    }

    public static StatusWord of(byte sw1, byte sw2) {
        return new StatusWord(sw1, sw2, StatusWordCode.lookup(sw1, sw2));
    }

    public static StatusWord fromBytes(byte[] bytes) {
        ByteArrayHex.requireNonNull(bytes, "bytes");
        ByteArrayHex.requireLength(bytes, "bytes", getLength(), 32769);
        // The status word is made of the last two bytes of the response
        return of(bytes[bytes.length - 2], bytes[bytes.length - 1]);
    }

    /**
     * Only the pair 0x90 0x00 counts as success; unknown pairs give an absent result and count as
     * failure, and so do 0x61 pairs.
     */
    public boolean isSuccess() {
        return !this.result.isEmpty() && this.result.get().equals(StatusWordCode.NO_ERROR);
    }

    public static int getLength() {
        return 2;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            StatusWord that = (StatusWord)o;
            return this.sw1 == that.sw1 && this.sw2 == that.sw2;
        } else {
            return false;
        }
    }

    public int hashCode() {
        return ObjectUtils.hashCodeMulti(this.sw1, this.sw2);
    }

    public String toString() {
        // Unknown pairs print as <UNDEFINED>. %x prints a negative byte as unsigned, so sw1 -112
        // shows as 0x90.
        return String.format("StatusWord: %s [0x%x, 0x%x]", this.result.isPresent() ? this.result.get().toString() : "<UNDEFINED>", this.sw1, this.sw2);
    }
}
