/*
 * Wraps the bytes of an APDU response; ByteArrayValue holds the bytes, and toString shows them as
 * hex.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.apdu.StatusWord;
import com.dorterix.smk.domain.communicator.core.ByteArrayValue;
import com.dorterix.smk.domain.communicator.core.Tagged;
import com.dorterix.smk.util.JsonSupport;

public final class ApduResponse extends ByteArrayValue implements Tagged {
    public ApduResponse(byte[] bytes) {
        super(bytes);
        // Requires at least a status word's worth of bytes, but only when the JVM runs with
        // assertions enabled; otherwise shorter arrays pass.
        assert bytes.length >= StatusWord.getLength();
    }

    @Override
    public String toString() {
        return "ApduResponse{" +
                "bytes=" + JsonSupport.toHexString(getBytes()) +
                '}';
    }
}
