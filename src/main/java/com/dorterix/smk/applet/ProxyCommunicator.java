/*
 * Builds the card proxy, the backend socket dispatcher and a MediumStateMachine that joins them,
 * then starts the proxy; stop tears both down again. The proxy is created first because it is
 * passed to the dispatcher as its connection termination listener.
 */
package com.dorterix.smk.applet;

import com.dorterix.smk.applet.backend.SocketMessageDispatcher;
import com.dorterix.smk.applet.state.StateMachineLogger;
import com.dorterix.smk.domain.medium.communicator.MediumStateMachine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents the entry point of the browser applet.
 * 
 */
public final class ProxyCommunicator {

	private static final Logger logger = LoggerFactory.getLogger(ProxyCommunicator.class);
	/**
	 * Created when the class is initialized, so a missing or non-numeric port property makes the
	 * class fail to load rather than failing in start.
	 */
	private static final BackendConnectionConfiguration backendConfiguration = new PropertyBackendConnectionConfiguration();

	private transient volatile CardProxy cardProxy = null;
	private transient volatile SocketMessageDispatcher backendCommunicator = null;

	public static final String OS_NAME = System.getProperty("os.name");
	public static final String OS_VERSION = System.getProperty("os.version");
	public static final String OS_ARCH = System.getProperty("os.arch");
	public static final String JAVA_VERSION = System.getProperty("java.version");

	public void start(ClientCallback callback) {
		cardProxy = new CardProxy(callback);

		try {
			backendCommunicator = new SocketMessageDispatcher(cardProxy, backendConfiguration.getPort(), backendConfiguration.getAlternativePort(),
					backendConfiguration.getPerformHostnameValidation());
		} catch (Exception e) {
			// If the dispatcher cannot be created, the proxy already built is stopped and start
			// returns with no state machine attached; backendCommunicator stays null, so stop
			// skips its shutdown.
			cardProxy.stop();
			logger.error("Failed to initialize backend communicator", e);
			return;
		}

		MediumStateMachine mediumStateMachine = new MediumStateMachine(cardProxy, backendCommunicator, StateMachineLogger.INSTANCE);
		cardProxy.setActionProcessor(mediumStateMachine);

		logger.info("ProxyBrowserApplet started");
		logger.info("Java Version: {}", JAVA_VERSION);
		logger.info("OS Name: {}", OS_NAME);
		logger.info("OS Version: {}", OS_VERSION);
		logger.info("OS Arch: {}", OS_ARCH);
		cardProxy.start();
	}

	public void stop() {
		// An exception from either part is logged and not rethrown, so a failure while stopping
		// the proxy also skips the dispatcher shutdown.
		try {
			if (cardProxy != null) {
				cardProxy.stop();
			}

			if (backendCommunicator != null) {
				backendCommunicator.shutdown();
			}
		} catch (Exception e) {
			logger.error("An error occurred while trying to stop the proxy service", e);
		}
	}

	/**
	 * Returns null until start has been called.
	 */
	public ProxyService getProxyService() {
		return cardProxy;
	}
}
