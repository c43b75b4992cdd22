/*
 * Checked exception used to report failures while setting up or opening a connection, carrying a
 * message, a cause or both.
 */
package com.dorterix.smk.ssl;

public final class ConnectionException extends Exception {
    public ConnectionException(String s) {
        super(s);
    }
    public ConnectionException(String s, Throwable throwable) {
        super(s, throwable);
    }
    public ConnectionException(Throwable throwable) {
        super(throwable);
    }
}
