package com.dorterix.smk.util;

import java.nio.charset.Charset;

/**
 * Chooses basic Charsets which can be used safely across JVMs.
 * See also {@code java.nio.charset.StandardCharsets}
 */
public class Charsets {
    /**
     * Both charset names are required on every Java platform, so the lookup at class load
     * succeeds.
     */
    public static final Charset US_ASCII = Charset.forName("US-ASCII");
    public static final Charset UTF_8 = Charset.forName("UTF-8");
}
