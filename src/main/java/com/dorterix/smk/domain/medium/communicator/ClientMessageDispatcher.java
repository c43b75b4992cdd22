package com.dorterix.smk.domain.medium.communicator;

import com.dorterix.smk.domain.communicator.core.MessageProcessor;
import com.dorterix.smk.domain.communicator.core.Tagged;

/**
 * Owns the connection lifecycle: establish with a MessageProcessor, dispatch Tagged messages, then
 * terminate.
 */
public interface ClientMessageDispatcher {

    /**
     * Establishes the communication protocol.
     */
    void establishConnection(MessageProcessor messageProcessor);

    /**
     * Establishes the communication protocol to an alternative port.
     */
    void establishConnectionToAlternativePort(MessageProcessor messageProcessor);

    /**
     * Terminates the communication protocol.
     */
    void terminateConnection();

    /**
     * Dispatches the given message.
     *
     * @param message
     */
    void dispatchMessage(Tagged message);
}
