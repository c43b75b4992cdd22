/*
 * Builds a command with CLA 0x00, INS 0xCA, P1 1, P2 0 and Le 0, and separately hands out 4-byte
 * random values from one shared SHA1PRNG generator.
 */
package com.dorterix.smk.apdu;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

public final class GetChallengeApdu extends AbstractApdu {
    private static final SecureRandom random;

    private GetChallengeApdu(byte p1, byte p2, byte[] data) {
        // Le 0 is not the maximum-Le value, so in short form it encodes as a single 0x00 byte
        // after the data.
        super((byte) 0x00, (byte) 0xCA, p1, p2, data, 0);
    }

    public static GetChallengeApdu create(byte[] data) {
        return new GetChallengeApdu((byte)1, (byte)0, data);
    }

    public static byte[] generateRandomBytes() {
        byte[] bytes = new byte[4];
        random.nextBytes(bytes);
        return bytes;
    }

    static {
        try {
            // If the SUN provider or the SHA1PRNG algorithm is missing, the static initializer
            // throws, and the class then fails with ExceptionInInitializerError on first use.
            random = SecureRandom.getInstance("SHA1PRNG", "SUN");
        } catch (NoSuchAlgorithmException | NoSuchProviderException ex) {
            throw new RuntimeException(ex);
        }
    }
}
