/*
 * Parses each web UI text message into a MethodCall and looks up a ProxyService method by name and
 * parameter count in a table built once in the constructor. It then tells the matching
 * received-message listeners and invokes the method reflectively on the given service. Every
 * failure, from parsing to the invoked method itself, is logged and the message dropped, with
 * nothing sent back.
 */
package com.dorterix.smk.web.start.container.websocket;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.websocket.MessageHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.dorterix.smk.applet.ProxyService;
import com.dorterix.smk.web.start.container.MethodDescriptor;
import com.dorterix.smk.web.start.container.dto.MethodCall;
import com.dorterix.smk.web.start.container.listener.Listener;
import com.dorterix.smk.web.start.container.listener.ListenerFactory;

/**
 * Turns each text message of the web UI into a call of the ProxyService method with the same name
 * and number of parameters. The received-message listeners see the call before it is made.
 */
public class ProxyMessageHandler implements MessageHandler.Whole<String> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProxyMessageHandler.class);

    private final ProxyService proxyService;
    private final List<Listener> listeners = ListenerFactory.newListenersForReceivedMessages();
    private final Map<MethodDescriptor, Method> methods = new HashMap<>();

    public ProxyMessageHandler(final ProxyService proxyService) {
        this.proxyService = proxyService;
        // getMethods lists public methods, inherited ones included; two methods with the same name
        // and parameter count share a key, and the one put later replaces the earlier.
        for (final Method method : ProxyService.class.getMethods()) {
            methods.put(new MethodDescriptor(method.getName(), method.getParameterCount()), method);
        }
    }

    @Override
    public void onMessage(final String message) {
        try {
            final MethodCall call = MethodCall.newInstanceFromJson(message);
            // Done before the lookup and the listeners, so both see the replaced parameter values.
            call.replaceDoubleParametersWithLongValues();

            final Method method = methods.get(call.toMethodDescriptor());
            if (method == null) {
                LOGGER.error("No method {} to call for {}", call.toMethodDescriptor(), message);
                return;
            }
            // Listeners match on the method name only and run before the call, so they see it even
            // when the invocation then fails.
            for (final Listener listener : listeners) {
                if (listener.getActionIdentifier().equals(call.getMethodName())) {
                    listener.handle(call.getParameters());
                }
            }
            LOGGER.debug("Calling {}", call);
            method.invoke(proxyService, call.getParameters());
        } catch (Exception e) {
            LOGGER.error("Couldn't handle message {}", message, e);
        }
    }
}
