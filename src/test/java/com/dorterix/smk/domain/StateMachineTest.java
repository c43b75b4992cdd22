/*
 * Drives MediumStateMachine directly on one thread through a Medium that answers each APDU in one
 * of three ways chosen by two flags. It echoes the APDU's first byte followed by 90 00, throws, or
 * returns a failed response with no cause. The dispatcher records each backend message both as the
 * object and as the AppletRequest that MessageEncoder makes from it. StandIns.Calls records the
 * calls meant for the web UI. Tests feed actions and messages through process and check what
 * reached each side and in what order.
 */
package com.dorterix.smk.domain;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.CardException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dorterix.smk.StandIns;
import com.dorterix.smk.applet.JavaScriptClientCaller;
import com.dorterix.smk.applet.backend.MessageEncoder;
import com.dorterix.smk.applet.state.StateMachineLogger;
import com.dorterix.smk.domain.communicator.core.MessageProcessor;
import com.dorterix.smk.domain.communicator.core.Singleton;
import com.dorterix.smk.domain.communicator.core.Tagged;
import com.dorterix.smk.domain.cylinder.message.ApduRequest;
import com.dorterix.smk.domain.medium.communicator.ClientMessageDispatcher;
import com.dorterix.smk.domain.medium.communicator.Medium;
import com.dorterix.smk.domain.medium.communicator.MediumStateMachine;
import com.dorterix.smk.domain.medium.communicator.action.SynchronizeKeyRingAction;
import com.dorterix.smk.domain.medium.communicator.action.TestKeyRingAction;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessage;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessageApdu;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessageException;
import com.dorterix.smk.domain.requests.ApduResponse;
import com.dorterix.smk.domain.requests.CardExceptionDetails;
import com.dorterix.smk.domain.requests.KeyCardSynchronizationRequest;
import com.dorterix.smk.protobuf.AppletMessages.AppletRequest;

/**
 * The medium state machine between a dispatcher that records what would go to the backend, as
 * it is and as the backend connection encodes it, and the web UI calls it makes.
 */
class StateMachineTest {

    /**
     * Everything given to the dispatcher in order, with connection calls as strings; only messages
     * also go to encoded, so encoded lacks the connection entries and its indexes trail.
     */
    private final List<Object> sent = new ArrayList<>();
    private final List<AppletRequest> encoded = new ArrayList<>();
    private final MessageEncoder encoder = new MessageEncoder();
    /**
     * Receives the web UI calls the machine makes through JavaScriptClientCaller; tests read them
     * with await.
     */
    private final StandIns.Calls calls = new StandIns.Calls();
    private MediumStateMachine machine;
    /**
     * Set mid-test to make the next APDU throw a CardException.
     */
    private boolean cardFails;
    /**
     * Set mid-test to make the next APDU return a failed response without a cause.
     */
    private boolean cardAnswersWithoutCause;

    private final Medium medium = new Medium() {
        @Override
        public ResponseApduMessage processAPDU(final byte[] apdu) throws CardException {
            if (cardFails) {
                throw new CardException("card taken off");
            }
            if (cardAnswersWithoutCause) {
                return new ResponseApduMessageException(null);
            }
            // Echoing the first command byte ties each response to its request: {7} gives {7, 90,
            // 00}.
            return new ResponseApduMessageApdu(new byte[] {apdu[0], (byte) 0x90, 0x00});
        }

        @Override
        public byte[] getHistoricalBytes() {
            return new byte[0];
        }

        @Override
        public void closeConnection() {
        }

        @Override
        public void openConnection() {
        }
    };

    @BeforeEach
    void setUp() {
        // A fresh machine for each test, so no job is left running from an earlier one.
        machine = new MediumStateMachine(new JavaScriptClientCaller(calls), new ClientMessageDispatcher() {
            @Override
            public void establishConnection(final MessageProcessor messageProcessor) {
                sent.add("connect");
            }

            @Override
            public void establishConnectionToAlternativePort(final MessageProcessor messageProcessor) {
                sent.add("connect alternative");
            }

            @Override
            public void terminateConnection() {
                sent.add("terminate");
            }

            @Override
            public void dispatchMessage(final Tagged message) {
                sent.add(message);
                encoded.add(encoder.encode(message));
            }
        }, StateMachineLogger.INSTANCE);
    }

    @Test
    void inputAStateDoesNotHandleIsRefused() {
        // Before any action, the machine refuses an APDU request.
        assertThrows(IllegalStateException.class, () -> machine.process(new ApduRequest(new byte[] {1})));
        machine.process(new SynchronizeKeyRingAction(medium, "TOKEN"));
        // While the synchronization runs, a second action is refused too.
        assertThrows(IllegalStateException.class, () -> machine.process(new TestKeyRingAction("TOKEN", medium)));
    }

    @Test
    void cardCommandsAreAnsweredWithTheCardsResponseOrItsException() {
        machine.process(new SynchronizeKeyRingAction(medium, "TOKEN"));
        // The dispatcher connects before the synchronization request is sent.
        assertEquals("connect", sent.get(0));
        assertTrue(sent.get(1) instanceof KeyCardSynchronizationRequest);
        machine.process(new ApduRequest(new byte[] {7}));
        // The card answer goes to the backend as an ApduResponse holding the echoed bytes.
        assertEquals(new ApduResponse(new byte[] {7, (byte) 0x90, 0x00}), sent.get(2));
        cardFails = true;
        machine.process(new ApduRequest(new byte[] {7}));
        // A thrown CardException is passed on as CardExceptionDetails with its message.
        assertEquals("card taken off", ((CardExceptionDetails) sent.get(3)).getMessage());
        // encoded.get(2) matches sent.get(3) because connect was never encoded; the encoded form
        // carries the stack trace.
        assertFalse(encoded.get(2).getCardException().getStackTraceElementsList().isEmpty());
        cardFails = false;
        cardAnswersWithoutCause = true;
        machine.process(new ApduRequest(new byte[] {7}));
        assertTrue(sent.get(4) instanceof CardExceptionDetails);
        // With no cause, the encoded form has no message and no stack trace.
        assertFalse(encoded.get(3).getCardException().hasMeszage());
        assertTrue(encoded.get(3).getCardException().getStackTraceElementsList().isEmpty());
    }

    @Test
    void closedConnectionEndsTheRunningJobOnly() throws Exception {
        // A closed connection with no job running sends nothing.
        machine.process(Singleton.instance);
        assertTrue(sent.isEmpty());
        machine.process(new SynchronizeKeyRingAction(medium, "TOKEN"));
        machine.process(Singleton.instance);
        // During a job, it reports error 318 to the web UI and then terminates the connection.
        assertArrayEquals(new Object[] {318}, calls.await("error"));
        assertEquals("terminate", sent.get(sent.size() - 1));
        machine.process(new SynchronizeKeyRingAction(medium, "TOKEN"));
        // A new synchronization can start afterwards.
        assertTrue(sent.get(sent.size() - 1) instanceof KeyCardSynchronizationRequest);
    }
}
