/*
 * Joins message processing and action processing in one type and adds no methods of its own.
 */
package com.dorterix.smk.domain.medium.communicator;

import com.dorterix.smk.domain.communicator.core.MessageProcessor;
import com.dorterix.smk.domain.medium.communicator.action.ActionProcessor;

public interface ClientStateMachine extends MessageProcessor, ActionProcessor {}
