package com.dorterix.smk.web.start.container.service;

import javax.websocket.Session;

import com.dorterix.smk.applet.ClientCallback;
import com.dorterix.smk.applet.ProxyCommunicator;
import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.web.start.container.ConnectionAlreadyEstablishedException;
import com.dorterix.smk.web.start.container.ServiceShutdownException;
import com.dorterix.smk.web.start.container.headless.HeadlessService;
import com.dorterix.smk.web.start.container.listener.ListenerFactory;
import com.dorterix.smk.web.start.container.websocket.ProxyMessageHandler;
import com.dorterix.smk.web.start.container.websocket.WebSocketClientCallback;

import java.io.IOException;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service to handle connections to web ui. Allows only one connection at a time and
 * refuses new connections after shutdown.
 *
 */
public final class ConnectionService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionService.class);
    private static final ConnectionService INSTANCE = new ConnectionService();

    /**
     * At most one session and its communicator are held at a time. Both are guarded by this
     * instance's monitor.
     */
    private Session currentSession;
    private ProxyCommunicator currentCommunicator;
    private boolean shutdown = false;

    private ConnectionService() {
    }

    /**
     * Returns the singleton instance.
     *
     * @return instance of {@link ConnectionService}.
     */
    public static ConnectionService getInstance() {
        return INSTANCE;
    }

    /**
     * Registers new connection to the service. If a connection is already registered, the new
     * client receives an error code and the connection is refused.
     *
     * @param session
     *            a web socket session.
     * @throws ConnectionAlreadyEstablishedException
     *             if there is already an open connection.
     * @throws ServiceShutdownException
     *             if the service was shut down.
     */
    public synchronized void registerConnection(final Session session) throws ConnectionAlreadyEstablishedException,
            ServiceShutdownException {
        // Checked first, so after shutdown even a free slot is refused.
        if (shutdown) {
            throw new ServiceShutdownException("Connection service was shut down. Refusing connection.");
        }

        // The refused client gets the error code on its own session. The existing connection is
        // left untouched.
        if (currentSession != null) {
            sendErrorCodeToClient(session, ErrorCode.APPLET_CONNECTION_IS_ALREADY_ESTABLISHED);
            throw new ConnectionAlreadyEstablishedException(currentSession.getId(), session.getId());
        }

        // Headless mode stops before the web UI takes over. It is restarted in stopCommunicator
        // when the session ends.
        HeadlessService.getInstance().stop();
        currentSession = session;
        currentCommunicator = startNewProxyService(currentSession);
        attachMessageHandlerToSession(currentSession, currentCommunicator);
    }

    /**
     * Closes the current connection and forbids new connections to be registered.
     */
    public synchronized void shutdown() {
        // Set before closing, so later stopCommunicator calls do not restart headless mode.
        shutdown = true;
        closeOldConnectionGracefully();
    }

    /**
     * Stops the communicatator for given session if current communicator fits to given session.
     * Afterwards the headless mode will be started.
     *
     * @param session
     *            the web socket session.
     */
    public synchronized void stopCommunicator(final Session session) {
        // communicator belongs to other session
        if (currentSession != null && !currentSession.getId().equals(session.getId())) {
            // Ignores closes from a refused or stale session, so they cannot tear down the active
            // one.
            return;
        }

        if (currentCommunicator != null) {
            currentCommunicator.stop();
            currentCommunicator = null;
        }
        currentSession = null;

        // After shutdown, headless mode stays stopped.
        if (!shutdown) {
            HeadlessService.getInstance().start();
        }
    }

    private void closeOldConnectionGracefully() {
        // The communicator stops before the session closes. A failed close is logged and the
        // session is still dropped.
        if (currentCommunicator != null) {
            currentCommunicator.stop();
            currentCommunicator = null;
        }

        if (currentSession != null) {
            try {
                currentSession.close();
            } catch (IOException e) {
                LOGGER.error("An error occured while closing connection for session id {}", currentSession.getId(), e);
            }
            currentSession = null;
        }
    }

    private ProxyCommunicator startNewProxyService(final Session session) {
        final ProxyCommunicator communicator = new ProxyCommunicator();
        communicator.start(
            new WebSocketClientCallback(session, ListenerFactory.newListenersForWebUICallback()));
        return communicator;
    }

    private void attachMessageHandlerToSession(final Session session, final ProxyCommunicator communicator) {
        session.addMessageHandler(new ProxyMessageHandler(communicator.getProxyService()));
    }

    private void sendErrorCodeToClient(final Session session, final ErrorCode err) {
        try {
            // A throwaway callback with no listeners, invalidated right after the single error
            // call. Failures are only logged, so the caller still throws its refusal exception.
            final ClientCallback cb = new WebSocketClientCallback(session, Collections.emptyList());
            cb.callMethod("error", err.getCode());
            cb.invalidate();
        } catch (Exception e) {
            LOGGER.error("Couldn't send error message to client for session id {}", session.getId(), e);
        }
    }

}
