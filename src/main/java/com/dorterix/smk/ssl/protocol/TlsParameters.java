/*
 * Restricts TLS setup to an application allow-list of two protocol versions and a fixed set of
 * cipher suites. intersect filters these lists against what a caller, such as an SSLContext,
 * reports as supported, and returns the result in a holder read through two getters that hand out
 * the stored arrays.
 */
package com.dorterix.smk.ssl.protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TlsParameters {
    // protocols and cipher suites the application allows
    public static final String[] SUPPORTED_PROTOCOLS = {"TLSv1.2", "TLSv1.3"};
    /**
     * intersect keeps this order, so it also sets the order in which the client lists these
     * suites.
     */
    public static final String[] SUPPORTED_CIPHER_SUITES = {
            //TLS 1.3
            "TLS_AES_256_GCM_SHA384",
            "TLS_AES_128_GCM_SHA256",

            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            // with cipher-block chaining (CBC) mode
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",

            "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256",
            "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_DHE_RSA_WITH_AES_128_CBC_SHA"
    };

    private final String[] protocols;
    private final String[] cipherSuites;

    private TlsParameters(String[] protocols, String[] cipherSuites) {
        this.protocols = protocols;
        this.cipherSuites = cipherSuites;
    }

    public String[] getProtocols() {
        return protocols;
    }

    public String[] getCipherSuites() {
        return cipherSuites;
    }

    // keeps only the allowed protocols and cipher suites that are also in the given ones
    public static TlsParameters intersect(String[] protocols, String[] cipherSuites) {
        // Starting from the allow-list keeps its order in the result, whatever order the given
        // arrays use; for example, given TLSv1.3, TLSv1.2 and TLSv1.1 it yields TLSv1.2, TLSv1.3.
        List<String> protocolIntersection = new ArrayList<>(Arrays.asList(SUPPORTED_PROTOCOLS));
        protocolIntersection.retainAll(Arrays.asList(protocols));
        List<String> cipherSuitesIntersection = new ArrayList<>(Arrays.asList(SUPPORTED_CIPHER_SUITES));
        // If nothing overlaps, the matching array comes back empty rather than null.
        cipherSuitesIntersection.retainAll(Arrays.asList(cipherSuites));
        return new TlsParameters(
                protocolIntersection.toArray(new String[protocolIntersection.size()]),
                cipherSuitesIntersection.toArray(new String[cipherSuitesIntersection.size()])
        );
    }
}
