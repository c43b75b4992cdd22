package com.dorterix.smk.domain.state;

import com.dorterix.smk.domain.communicator.core.Named;

/**
 * Implementation of {@link StateChangeListener} that logs state transitions.
 * 
 * @param <S> the state type
 * @param <M> the message type
 */
public abstract class StateTransitionLogger<S extends Named, M> implements StateChangeListener<S, M> {

    protected abstract void log(String logEntry);

    /**
     * Final, so subclasses supply only the log sink and not the message format.
     */
    @Override
    public final void onStateEntered(final S fromState, final S toState) {
        // Both states must be non-null, because name() is called on each.
        log("Enter state " + toState.name() + " from " + fromState.name());
    }

    @Override
    public final void onStateLeft(final S fromState, final S toState) {
        log("Leave state " + fromState.name() + " to " + toState.name());
    }
}
