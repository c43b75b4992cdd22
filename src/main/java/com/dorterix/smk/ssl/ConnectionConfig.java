/*
 * Reads backend settings from the classpath resource connection.properties and loads a trust store
 * resource, named after the chosen authority's alias or, when no authority is given, the
 * configured file name, followed by the key store type's extension. The constructor's order
 * matters: properties and the authority must be set before loadKeyStore runs, because it builds
 * the resource name from both. Resources come from the class loader of SslConnection, which uses
 * the loaded key store as its trust material.
 */
package com.dorterix.smk.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Properties;

public final class ConnectionConfig {
    private static final char[] keystorePassword = "CHANGE_ME".toCharArray();
    /**
     * Initialized before the constructor body runs, so openResource works in both load steps.
     */
    private final transient ClassLoader classLoader = SslConnection.class.getClassLoader();
    private final Properties properties;
    private final KeyStore keyStore;
    private final CertificationAuthority certificationAuthority;

    public ConnectionConfig(KeyStoreType keyStoreType, CertificationAuthority certificationAuthority) throws IOException {
        this.properties= loadProperties();
        this.certificationAuthority = certificationAuthority;
        this.keyStore = loadKeyStore(keyStoreType);
    }
    public KeyStore getKeyStore() {
        return keyStore;
    }
    public String getBackendHost() {
        return properties.getProperty("backend_host");
    }
    public int getBackendPort() {
        // Throws NumberFormatException when backend_port is absent or not a decimal integer.
        return Integer.parseInt(properties.getProperty("backend_port"));
    }
    public String getCertificationAuthorityFilename() {
        if (certificationAuthority != null) {
            return certificationAuthority.getAlias();
        } else {
            return properties.getProperty("certification_authority_keystore_filename");
        }
    }
    private Properties loadProperties() throws IOException {
        Properties props = new Properties();
        try (InputStream in = openResource("connection.properties")) {
            props.load(in);
        }
        return props;
    }
    private KeyStore loadKeyStore(KeyStoreType keyStoreType) throws IOException {
        try {
            KeyStore keyStore = KeyStore.getInstance(keyStoreType.getProviderName());
            // Example: RISE_OPS_CA with BKS opens rise_ops_ca.bks.
            keyStore.load(openResource(getCertificationAuthorityFilename() + keyStoreType.getFileExtension()), keystorePassword);
            return keyStore;
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException e) {
            // Wrapping keeps IOException as the constructor's only checked failure.
            throw new IOException(e);
        }
    }
    private InputStream openResource(String resourceName) {
        return classLoader.getResourceAsStream(resourceName);
    }
}
