package com.dorterix.smk.web.start.container.listener;

/**
 * Interface for all listeners in container.
 *
 */
public interface Listener {

    /**
     * Returns the action identifier.
     *
     * @return the action identifier.
     */
    String getActionIdentifier();

    /**
     * Executes the listener, means the specific additional code.
     *
     * @param payload the object array (the payload of the given action).
     */
    void handle(Object[] payload);
}
