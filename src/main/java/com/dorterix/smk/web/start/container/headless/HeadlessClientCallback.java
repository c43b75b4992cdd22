/*
 * Ends the headless callback chain: instead of sending results to a client, transmitToClient wraps
 * the function name and parameters in a MethodCall and logs its JSON at debug level.
 */
package com.dorterix.smk.web.start.container.headless;

import com.dorterix.smk.web.start.container.dto.MethodCall;
import com.dorterix.smk.web.start.container.listener.AbstractListeningCallback;
import com.dorterix.smk.web.start.container.listener.Listener;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeadlessClientCallback extends AbstractListeningCallback {

    private static final Logger LOGGER = LoggerFactory.getLogger(HeadlessClientCallback.class);

    public HeadlessClientCallback(final List<Listener> listeners) {
        super(listeners);
    }

    @Override
    protected void transmitToClient(final String functionName, final Object... parameters) {
        // The JSON is built even with debug logging off, because it is passed as an argument.
        LOGGER.debug("HL action result: {}", MethodCall.newInstance(functionName, parameters).toJson());
    }
}
