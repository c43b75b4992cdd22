/*
 * Watches one card terminal on its own thread. It waits for a card, opens a connection through a
 * CardAccessHandler and hands that handler to the CardSession as the medium. It then waits for
 * removal, resets the session through initialize() and closes the connection. The two volatile
 * flags are shared with other threads: stop() clears running, and the loop sees this within one
 * 300 ms wait, closes the connection and returns. A CardException from the terminal also ends
 * run().
 */
package com.dorterix.smk.applet.reader;

import com.dorterix.smk.apdu.CardSession;
import com.dorterix.smk.applet.CardAccessHandler;
import com.dorterix.smk.domain.medium.communicator.MasterStatusCallback;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("PMD.DoNotUseThreads")
public final class CardInsertionMonitor implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(CardInsertionMonitor.class);
    private final CardSession mediumListener;
    private final transient CardAccessHandler accessHandler;
    private final transient CardTerminal terminal;
    /**
     * Written by run() and also cleared by handleCardInserted() when opening the connection fails.
     */
    private volatile boolean cardPresent;
    private volatile boolean running;

    public CardInsertionMonitor(MasterStatusCallback statusCallback, CardTerminal terminal, CardSession mediumListener) {
        cardPresent = false;
        running = true;
        this.mediumListener = mediumListener;
        this.terminal = terminal;
        accessHandler = new CardAccessHandler(statusCallback, terminal);
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        try {
            while (running) {
                // Short 300 ms waits, rather than one blocking wait, let a stop() be seen between
                // waits.
                while (!cardPresent && running) {
                    cardPresent = terminal.waitForCardPresent(300L);
                }

                if (running) {
                    LOG.debug("Card inserted");
                    handleCardInserted();
                } else {
                    closeCardConnection();
                    break;
                }

                while (cardPresent && running) {
                    cardPresent = !terminal.waitForCardAbsent(300L);
                }

                if (running) {
                    LOG.debug("Card removed");
                    mediumListener.initialize();
                    closeCardConnection();
                } else {
                    closeCardConnection();
                    return;
                }
            }
        } catch (CardException e) {
            // A CardException from waiting ends the monitor. A card still connected then is
            // handled as removed.
            LOG.debug("Reader removed");
            if (cardPresent) {
                mediumListener.initialize();
                closeCardConnection();
            }
        }
    }

    private void handleCardInserted() {
        try {
            accessHandler.openConnection();
            mediumListener.setMedium(accessHandler);
        } catch (IllegalStateException e) {
            // Clearing the flag skips the removal wait, so the card goes straight through the
            // removed branch. If the card stays in the reader, insertion is tried again on the
            // next pass.
            cardPresent = false;
            LOG.error("Card insertion error", e);

        } catch (Exception e) {
            // Other failures are only logged. cardPresent stays true, so the monitor waits for
            // removal as usual.
            LOG.error("Exception caught while trying to handle card insertion", e);
        }
    }

    private void closeCardConnection() {
        accessHandler.closeConnection();
    }
}
