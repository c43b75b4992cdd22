/*
 * Pairs each key store format's KeyStore.getInstance type name with the file extension appended to
 * the trust store resource name, e.g. BKS gives ".bks".
 */
package com.dorterix.smk.ssl;

public enum KeyStoreType {
    JKS("JKS", ".jks"),
    BKS("BKS", ".bks");

    private final String providerName;
    private final String fileExtension;

    KeyStoreType(String providerName, String fileExtension) {
        this.providerName = providerName;
        this.fileExtension = fileExtension;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getFileExtension() {
        return fileExtension;
    }
}
