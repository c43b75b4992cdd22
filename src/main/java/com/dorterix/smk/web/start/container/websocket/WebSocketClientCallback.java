package com.dorterix.smk.web.start.container.websocket;

import java.io.IOException;
import java.util.List;

import javax.websocket.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.dorterix.smk.web.start.container.dto.MethodCall;
import com.dorterix.smk.web.start.container.listener.AbstractListeningCallback;
import com.dorterix.smk.web.start.container.listener.Listener;

/**
 * Calls a method of the web UI by sending it as MethodCall JSON on the websocket session. Sends
 * are made one at a time, since a session takes no second text while one is being sent.
 */
public class WebSocketClientCallback extends AbstractListeningCallback {

    private static final Logger LOGGER = LoggerFactory.getLogger(WebSocketClientCallback.class);

    private final Session session;

    public WebSocketClientCallback(final Session session, final List<Listener> listeners) {
        super(listeners);
        this.session = session;
    }

    @Override
    protected void transmitToClient(final String identifier, final Object... parameters) {
        final String json = MethodCall.newInstance(identifier, parameters).toJson();
        synchronized (session) {
            try {
                session.getBasicRemote().sendText(json);
            } catch (IOException e) {
                LOGGER.error("Couldn't send {} to session id {}", json, session.getId(), e);
            }
        }
    }
}
