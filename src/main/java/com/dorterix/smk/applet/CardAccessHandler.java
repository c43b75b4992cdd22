/*
 * Medium that connects to the card in a CardTerminal and passes all card traffic to an
 * AvailableMedium. openConnection must succeed before processAPDU is called; otherwise processAPDU
 * returns an error message without touching the card. A failed transmit closes this handler, so
 * later calls keep returning that error until openConnection is called again.
 */
package com.dorterix.smk.applet;

import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;
import com.dorterix.smk.domain.medium.communicator.Medium;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessage;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessageException;
import com.dorterix.smk.domain.communicator.core.ErrorCode;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CardAccessHandler implements Medium {
    private static final Logger log = LoggerFactory.getLogger(CardAccessHandler.class);
    private final MasterStatusCallback callback;
    private final CardTerminal terminal;
    private AvailableMedium medium;
    /**
     * Volatile, so a close on one thread is seen by processAPDU running on another.
     */
    private volatile boolean connected = false;

    public CardAccessHandler(MasterStatusCallback callback, CardTerminal terminal) {
        this.callback = callback;
        this.terminal = terminal;
    }


    @Override
    public void openConnection() {
        try {

        // The "*" argument lets the terminal pick any available protocol.
        this.medium = new AvailableMedium(terminal.connect("*"));
            this.connected = true;
        } catch (CardException e) {
            log.error("Could not connect to card", e);
            // The callback is told of the failure before cleanup, and the exception is then
            // rethrown, so callers are both notified and stopped.
            this.callback.operationFailed(ErrorCode.APPLET_FAILED_TO_CONNECT_TO_CARD);
            closeConnection();
            throw new IllegalStateException("Could not connect to card", e);
        }

    }

    @Override
    public void closeConnection(){
        this.connected = false;

        try {
            // medium stays null until the first successful openConnection; errors while closing
            // are only logged.
            if(this.medium != null)
            this.medium.closeConnection();
        } catch (Throwable e) {
            log.debug("Exception caught while trying to close connection: {}", e.getMessage());
        }

    }


    @Override
    public byte[] getHistoricalBytes() {
        // Needs a prior successful openConnection, because medium is null until then.
        return this.medium.getHistoricalBytes();
    }


    @Override
    public ResponseApduMessage processAPDU(byte[] apdu) {
        if(this.connected) {
            ResponseApduMessage apduMessage = this.medium.processAPDU(apdu);
            // After a transmit failure the handler marks itself closed, so further calls get the
            // not-opened error response.
            if(apduMessage instanceof ResponseApduMessageException) {
                this.closeConnection();
            }

            return apduMessage;
        } else {
            return new ResponseApduMessageException(new CardException(this.getClass().getSimpleName() + ".processAPDU(...) called but card connection not opened -> discarding message"));
        }
    }
}
