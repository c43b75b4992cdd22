package com.dorterix.smk.domain.state;

import com.dorterix.smk.domain.communicator.core.Named;

/**
 * State transition callbacks.
 * 
 * @param <S> the state type
 * @param <M> the message type
 */
public interface StateChangeListener<S extends Named, M> {

    /**
     * Both callbacks receive the same pair: the state being left and the state being entered.
     */
    void onStateEntered(final S fromState, final S toState);

    void onStateLeft(final S fromState, final S toState);
}
