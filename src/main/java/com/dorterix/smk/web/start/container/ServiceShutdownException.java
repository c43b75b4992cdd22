package com.dorterix.smk.web.start.container;

/**
 * Thrown when a web UI connects after the connection service was shut down.
 */
public final class ServiceShutdownException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceShutdownException(final String message) {
        super(message);
    }
}
