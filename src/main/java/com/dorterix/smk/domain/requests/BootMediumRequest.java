/*
 * Request to boot a medium, carrying the card's historical bytes and a perso identification token.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

import java.util.Arrays;

public class BootMediumRequest implements Tagged {
    private final byte[] historicalBytes;
    private final String persoIdentificationToken;

    public BootMediumRequest(
            byte[] historicalBytes,
            String persoIdentificationToken
    ) {
        // Keeps the caller's array without copying it, and getHistoricalBytes hands out that same
        // array, so changes on either side are shared.
        this.historicalBytes = historicalBytes;
        this.persoIdentificationToken = persoIdentificationToken;
    }

    public String getPersoIdentificationToken() {
        return persoIdentificationToken;
    }

    public byte[] getHistoricalBytes() {
        return historicalBytes;
    }

    @Override
    public String toString() {
        // Arrays.toString prints signed decimal values, so a byte 0x80 appears as -128 and a null
        // array as null.
        return "BootMediumRequest{" +
                "historicalBytes=" + Arrays.toString(historicalBytes) +
                ", persoIdentificationToken='" + persoIdentificationToken + '\'' +
                '}';
    }
}
