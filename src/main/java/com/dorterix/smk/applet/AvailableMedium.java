/*
 * Medium backed by a javax.smartcardio Card. It opens the basic channel lazily on the first APDU,
 * sends the raw bytes and wraps either the response bytes or the CardException in a response
 * message. A failed transmit closes the card and clears the connected flag, so the next
 * processAPDU fetches the basic channel again. Historical bytes from the ATR are cached after the
 * first read.
 */
package com.dorterix.smk.applet;

import com.dorterix.codec.HexBytes;
import com.dorterix.smk.domain.medium.communicator.Medium;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessage;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessageApdu;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessageException;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AvailableMedium implements Medium {
    private static final Logger log = LoggerFactory.getLogger(AvailableMedium.class);
    private final Card card;
    private CardChannel channel;
    private byte[] historicalBytes;
    /**
     * Set to true only in processAPDU, so closeConnection does nothing until at least one APDU has
     * been sent.
     */
    private boolean connected;

    public AvailableMedium(Card card) {
        this.card = card;
        this.connected = false;
    }

    /**
     * Does nothing, because the channel is opened on demand in processAPDU.
     */
    public void openConnection() {
    }

    public void closeConnection() {
        // The flag is cleared before disconnecting, so a failed disconnect still leaves the medium
        // marked closed; disconnect(false) ends the connection without resetting the card.
        if (this.connected && this.channel != null) {
            this.connected = false;

            try {
                Card channelCard = this.channel.getCard();
                if (channelCard != null) {
                    channelCard.disconnect(false);
                }
            } catch (CardException e) {
                // A removed card is an expected way to lose the connection, so it is silently
                // ignored; other failures are logged at debug level only.
                if (!e.getCause().toString().contains("SCARD_W_REMOVED_CARD")) {
                    log.debug("Caught CardException other than 'SCARD_W_REMOVED_CARD' while executing Card.disconnect(): {}", e.getMessage());
                }
            }
        }

    }

    public byte[] getHistoricalBytes() {
        // The cached array is never handed out directly: a null ATR value becomes an empty array,
        // and other values are cloned.
        if (this.historicalBytes == null) {
            this.historicalBytes = this.card.getATR().getHistoricalBytes();
        }

        return this.historicalBytes == null ? new byte[0] : this.historicalBytes.clone();
    }

    public ResponseApduMessage processAPDU(byte[] apdu) {
        // Locking on this stops concurrent callers from interleaving transmits or opening the
        // channel twice.
        synchronized (this) {
            // The channel is opened lazily on the first APDU
            if (!this.connected) {
                this.channel = this.card.getBasicChannel();
                this.historicalBytes = this.card.getATR().getHistoricalBytes();
                this.connected = true;
            }

            byte[] response;
            try {
                log.trace("C-APDU: 0x{}", new HexBytes(apdu));
                // CommandAPDU rejects badly formed APDU bytes with an IllegalArgumentException,
                // which this catch does not handle.
                response = this.channel.transmit(new CommandAPDU(apdu)).getBytes();
                log.trace("R-APDU: 0x{}", new HexBytes(response));
            } catch (CardException e) {
                try {
                    // Errors while closing are swallowed, and connected is forced false either
                    // way, so the next call reopens the channel.
                    this.closeConnection();
                } catch (Exception ignored) {
                } finally {
                    this.connected = false;
                }

                return new ResponseApduMessageException(e);
            }

            return new ResponseApduMessageApdu(response);
        }
    }
}
