package com.dorterix.smk.domain.medium.communicator.state;

import com.dorterix.smk.domain.communicator.core.Named;
import com.dorterix.smk.domain.communicator.core.MessageProcessor;
import com.dorterix.smk.domain.medium.communicator.action.ActionProcessor;

/**
 * A state
 *   is {@link Named}.
 *   adds the notion of entering and leaving a state to the {@link ActionProcessor} interface.
 *   adds the notion of entering and leaving a state to the {@link MessageProcessor} interface.
 */
public interface State extends Named, MessageProcessor, ActionProcessor {

  /**
   * Enter the state.
   *
   * @param fromState The state from which to enter this state.
   */
  void enterFrom(State fromState);

  /**
   * Leave this state.
   *
   * @param toState The state to which to leave this state.
   */
  void leaveTo(State toState);
}
