/*
 * Lists selectable trust stores; each alias becomes the resource base name before the key store
 * extension.
 */
package com.dorterix.smk.ssl;

public enum CertificationAuthority {
    SRD_CA("airkey_ca"),
    RISE_OPS_CA("rise_ops_ca");

    private final String alias;

    CertificationAuthority(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
