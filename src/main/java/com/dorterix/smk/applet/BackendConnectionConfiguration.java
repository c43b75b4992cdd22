/*
 * Read-only settings: a main port, an alternative port and whether hostname validation is
 * performed.
 */
package com.dorterix.smk.applet;

public interface BackendConnectionConfiguration {
    int getPort();

    int getAlternativePort();

    boolean getPerformHostnameValidation();
}
