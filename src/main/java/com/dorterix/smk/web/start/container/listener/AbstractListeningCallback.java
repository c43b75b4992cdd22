/*
 * Forwards each client call first to the subclass's transmitToClient and then to every listener
 * whose action identifier equals the call's identifier, in list order. Once invalidate has been
 * called, later calls do neither.
 */
package com.dorterix.smk.web.start.container.listener;

import com.dorterix.smk.applet.ClientCallback;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractListeningCallback implements ClientCallback {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractListeningCallback.class);

    private final List<Listener> listeners;
    private boolean invalidated = false;

    protected AbstractListeningCallback(final List<Listener> listeners) {
        // Copies the list, so later changes to the caller's list don't change which listeners
        // fire.
        this.listeners = new ArrayList<>(listeners);
    }

    @Override
    public void callMethod(final String identifier, final Object... parameters) {
        if (invalidated) {
            LOGGER.debug("Communicator was shutdown. Skipping callback invocation.");
            return;
        }

        // Transmission runs before any listener, so a listener that throws cannot stop the client
        // from receiving the call.
        transmitToClient(identifier, parameters);

        for (Listener listener : listeners) {
            // Several listeners may share one identifier; each match is handled in turn.
            if (listener.getActionIdentifier().equals(identifier)) {
                listener.handle(parameters);
            }
        }
    }

    /**
     * After invalidation, further calls are skipped.
     */
    @Override
    public void invalidate() {
        invalidated = true;
    }

    /**
     * Sends the given call to the client.
     *
     * @param identifier
     *            the action identifier.
     * @param parameters
     *            the action parameters.
     */
    protected abstract void transmitToClient(String identifier, Object... parameters);
}
