/*
 * Base for values held as byte arrays: the array is copied on the way in and out, and equals and
 * hashCode compare contents, only between instances of exactly the same class.
 */
package com.dorterix.smk.domain.communicator.core;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Super class for non-primitive values that are represented by byte arrays.
 */
public abstract class ByteArrayValue implements Serializable {
    
    private final byte[] bytes;

    protected ByteArrayValue(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public final byte[] getBytes() {
        return bytes.clone();
    }
    
    protected final byte[] getRawBytes() {
        // Gives subclasses the internal array without a copy, so writing to it changes this
        // value's equals and hashCode results.
        return bytes;
    }
    
    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (o.getClass() == getClass()) {
            ByteArrayValue other = (ByteArrayValue)o;
            return Arrays.equals(bytes, other.bytes);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
