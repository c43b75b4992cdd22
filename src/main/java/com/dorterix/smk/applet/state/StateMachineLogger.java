/*
 * Sends state-machine transition messages built by StateTransitionLogger to an SLF4J logger at
 * info level, through one shared instance.
 */
package com.dorterix.smk.applet.state;

import com.dorterix.smk.domain.state.StateTransitionLogger;
import com.dorterix.smk.domain.medium.communicator.state.State;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Log transitions to slf4j logger
 * 
 */
public final class StateMachineLogger extends StateTransitionLogger<State, Object> {

	/**
	 * The private constructor makes this the only instance; ProxyCommunicator passes it to
	 * MediumStateMachine.
	 */
	public static final StateMachineLogger INSTANCE = new StateMachineLogger();

	private static final Logger logger = LoggerFactory.getLogger(StateMachineLogger.class);

	private StateMachineLogger() {
	}

	@Override
	protected void log(final String message) {
		logger.info(message);
	}
}
