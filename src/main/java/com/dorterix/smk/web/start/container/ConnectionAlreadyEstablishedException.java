package com.dorterix.smk.web.start.container;

/**
 * Thrown when a web UI connects while another web UI connection is open.
 */
public final class ConnectionAlreadyEstablishedException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectionAlreadyEstablishedException(final String currentSessionId, final String refusedSessionId) {
        super("Connection " + currentSessionId + " is already established. Refusing connection " + refusedSessionId + ".");
    }
}
