/*
 * Holds process-wide static helpers: an ObjectMapper that leaves out null fields and null map
 * values and tolerates unknown filter ids, and a SecureRandom from the SUN provider. Both are
 * built once in the static initializer.
 */
package com.dorterix.smk.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.dorterix.codec.ByteArrayHex;

/**
 * Shared random sources, a hex pattern and a preconfigured ObjectMapper for (de)serializing Json Objects
 *
 */
public final class JsonSupport extends ByteArrayHex {

    private static final Random random = new Random();

    public static final SecureRandom secureRandom;

    private static final Pattern HEX_PATTERN = Pattern.compile("0x[0-9a-fA-F]+");

    private static final Logger logger = LoggerFactory.getLogger(JsonSupport.class);

    public static final ObjectMapper objectMapper;

    static {
        objectMapper = new ObjectMapper();
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        // Objects whose filter id has no registered filter are serialized without filtering
        // instead of failing.
        objectMapper.setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false));

        try {
            // If the algorithm or provider is unavailable, class initialization fails, so the
            // first use of JsonSupport throws ExceptionInInitializerError.
            secureRandom = SecureRandom.getInstance("SHA1PRNG", "SUN");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prevent instantiation of this utility class
     */
    private JsonSupport() {
    }
}
