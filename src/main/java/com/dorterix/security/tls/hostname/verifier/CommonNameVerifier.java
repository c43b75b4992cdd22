package com.dorterix.security.tls.hostname.verifier;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Accepts a TLS session only when the common name (CN) of the server's own certificate, the first
 * of its chain, equals the host that was connected to, ignoring case. A session without a peer
 * certificate or with a subject that cannot be read is refused.
 */
public final class CommonNameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(final String hostname, final SSLSession session) {
        try {
            final Certificate[] chain = session.getPeerCertificates();
            if (hostname == null || chain.length == 0 || !(chain[0] instanceof X509Certificate)) {
                return false;
            }
            final String subject = ((X509Certificate) chain[0]).getSubjectX500Principal().getName();
            for (final Rdn rdn : new LdapName(subject).getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType()) && hostname.equalsIgnoreCase(String.valueOf(rdn.getValue()))) {
                    return true;
                }
            }
            return false;
        } catch (SSLPeerUnverifiedException | InvalidNameException e) {
            return false;
        }
    }
}
