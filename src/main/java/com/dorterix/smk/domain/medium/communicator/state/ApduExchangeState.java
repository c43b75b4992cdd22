/*
 * A base state for states that exchange APDUs with a medium. On entry it reads the medium from the
 * controller's context, sets up communication and dispatches the pending request taken from the
 * context. While the state is active, each ApduRequest is passed to the medium, and the outcome is
 * dispatched as an ApduResponse or as CardExceptionDetails. On leaving, it removes the medium from
 * the context and terminates communication, so MediumKey and RequestKey must both be in the
 * context before a subclass is entered.
 */
package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.cylinder.message.ApduRequest;
import com.dorterix.smk.domain.medium.communicator.ClientStateMachineController;
import com.dorterix.smk.domain.medium.communicator.Medium;
import com.dorterix.smk.domain.medium.communicator.context.AbstractStateMachineContextKey.MediumKey;
import com.dorterix.smk.domain.medium.communicator.context.AbstractStateMachineContextKey.RequestKey;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessage;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessageApdu;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessageException;
import com.dorterix.smk.domain.requests.ApduResponse;
import com.dorterix.smk.domain.requests.CardExceptionDetails;

import java.util.Arrays;
import java.util.Collections;

abstract class ApduExchangeState extends AbstractClientState {

    /**
     * Set again on each entry from the context, and used by process, so it must be set before any
     * ApduRequest arrives.
     */
    protected Medium medium;

    public ApduExchangeState(ClientStateMachineController controller) {
        super(controller);
    }

    @Override
    public void enterFrom(State state) {
        medium = getController().context().get(MediumKey.class);
        // The assert is checked only when assertions are enabled at runtime. Otherwise a missing
        // medium goes unnoticed here and fails later in process.
        assert medium != null;

        // Communication is established before the request is dispatched. Removing RequestKey both
        // fetches the request and clears it, so each stored request is dispatched once per entry.
        establishCommunication();
        dispatch(getController().context().remove(RequestKey.class));
    }

    @Override
    public void leaveTo(State state) {
        // Clearing MediumKey means the next entry needs a medium stored again by whichever state
        // triggers it.
        getController().context().remove(MediumKey.class);
        getController().terminateCommunication();
    }

    @Override
    public void process(ApduRequest request) {
        byte[] apdu = request.getBytes();
        // Stays null when processAPDU throws. In that case the catch dispatches the exception
        // details, and neither branch below matches, so only one result is dispatched.
        ResponseApduMessage message = null;
        try {
            message = medium.processAPDU(apdu);
        } catch (Exception e) {
            dispatch(new CardExceptionDetails(e.getMessage(), Arrays.asList(e.getStackTrace())));
        }
        // A ResponseApduMessageApdu whose apduExecutionIsSuccess is false, or any other message
        // type, matches neither branch and dispatches nothing.
        if (message instanceof ResponseApduMessageApdu && message.apduExecutionIsSuccess()) {
            dispatch(new ApduResponse(((ResponseApduMessageApdu) message).getRspApdu()));
        } else if (message instanceof ResponseApduMessageException) {
            // An exception carried in the response is reported in the same form as one thrown by
            // processAPDU. A response without its exception is reported with no message and no
            // stack trace.
            Exception e = ((ResponseApduMessageException) message).getException();
            dispatch(e == null ? new CardExceptionDetails(null, Collections.emptyList())
                    : new CardExceptionDetails(e.getMessage(), Arrays.asList(e.getStackTrace())));
        }
    }
}
