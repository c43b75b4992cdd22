/*
 * Sends protobuf messages to the backend over one of two SSL connections, on the primary or the
 * alternative port, and hands each opened socket to a BackendMessageHandler on a background
 * thread. A connection must be established before dispatchMessage is called, because that method
 * writes to the stream that connect sets. Every connect first writes a fixed CLIENT_INFO message,
 * and later messages follow length-delimited on the same stream. The public methods are
 * synchronized on the instance, so their writes and connection changes do not interleave.
 */
package com.dorterix.smk.applet.backend;

import com.dorterix.smk.applet.ConnectionTerminationListener;
import com.dorterix.smk.domain.communicator.core.MessageProcessor;
import com.dorterix.smk.domain.communicator.core.Tagged;
import com.dorterix.smk.domain.requests.ApduResponse;
import com.dorterix.smk.domain.medium.communicator.ClientMessageDispatcher;
import com.dorterix.smk.protobuf.AppletMessages.AppletRequest;
import com.dorterix.smk.protobuf.AppletMessages.ClientInfo;
import com.dorterix.smk.ssl.ConnectionException;
import com.dorterix.smk.ssl.KeyStoreType;
import com.dorterix.smk.ssl.SocketConnection;
import com.dorterix.smk.ssl.SslConnection;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketMessageDispatcher implements ClientMessageDispatcher {

	private static final Logger logger = LoggerFactory.getLogger(SocketMessageDispatcher.class);
	private static final String javaVersionInfo = System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";
	private static final KeyStoreType keyStoreType = KeyStoreType.JKS;

	/**
	 * Protocol version 15.10.0, reported to the backend inside the client info message, which is
	 * built once and reused for every connection.
	 */
	private static final ClientInfo.Version protocolVersion = ClientInfo.Version.newBuilder().setMajor(15).setMinor(10)
			.setPatch(0).build();
	private static final AppletRequest clientInfoMessage = AppletRequest.newBuilder()
			.setType(AppletRequest.RequestType.CLIENT_INFO)
			.setClientInfo(ClientInfo.newBuilder().setPlatform(ClientInfo.Platform.BROWSER_APPLET).setJavaVersion(javaVersionInfo).setProtocolVersion(protocolVersion)
			.build()).build();

	private final ConnectionTerminationListener terminationListener;
	private final MessageEncoder messageEncoder = new MessageEncoder();
	/**
	 * A single worker thread, so handlers from successive connections run one after another; a new
	 * handler starts only after the previous one has returned.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private final SocketConnection primaryConnector;
	private final SocketConnection alternativeConnector;

	/**
	 * Both are set by connect; terminateConnection resets activeConnector to null.
	 */
	private SocketConnection activeConnector;
	private BufferedOutputStream outputStream;

	public SocketMessageDispatcher(final ConnectionTerminationListener terminationListener, final int port, final int alternativePort,
			final boolean withHostnameValidation) throws ConnectionException {

		logger.debug("CNV={}", withHostnameValidation);

		this.terminationListener = terminationListener;

		primaryConnector = new SslConnection(keyStoreType, port, withHostnameValidation);
		alternativeConnector = new SslConnection(keyStoreType, alternativePort, withHostnameValidation);

		if (!withHostnameValidation) {
			logger.error("Server Certificate CN verification disabled ... this should only be used in development");
		}
	}

	@Override
	public synchronized void establishConnection(MessageProcessor messageProcessor) {
		connect(messageProcessor, primaryConnector);
	}

	@Override
	public synchronized void establishConnectionToAlternativePort(MessageProcessor messageProcessor) {
		connect(messageProcessor, alternativeConnector);
	}

	private void connect(MessageProcessor messageProcessor, SocketConnection connector) {
		try {
			// Any failure while connecting, writing the client info or submitting the handler is
			// rethrown as a RuntimeException, and activeConnector keeps its previous value.
			Socket socket = connector.connect(60000);
			outputStream = new BufferedOutputStream(socket.getOutputStream());
			// This is the first message written on the new socket, because dispatchMessage cannot
			// run until this synchronized call returns.
			clientInfoMessage.writeDelimitedTo(outputStream);
			outputStream.flush();

			executor.submit(new BackendMessageHandler(terminationListener, messageProcessor, socket));
			// Recorded only after the handler has been submitted, so terminateConnection only
			// closes a connection that was fully set up.
			activeConnector = connector;
			logger.info("Connection to {}:{} established", connector.getHost(), connector.getPort());
		} catch (Exception e) {
			logger.debug("Failed to establish connection to {}:{}", connector.getHost(), connector.getPort());
			throw new RuntimeException(e);
		}
	}

	@Override
	public synchronized void terminateConnection() {
		// The connector is closed only while it is still connected, but activeConnector is cleared
		// in every case, so a second call does nothing.
		if (activeConnector != null && activeConnector.isConnected()) {
			activeConnector.close();
			logger.info("Connection with {}:{} terminated by client", activeConnector.getHost(), activeConnector.getPort());
		}

		activeConnector = null;
	}

	@Override
	public synchronized void dispatchMessage(Tagged message) {
		try {
			// Each message is encoded and written length-delimited, in the same framing as the
			// client info; I/O failures are rethrown as a RuntimeException.
			messageEncoder.encode(message).writeDelimitedTo(outputStream);
			outputStream.flush();
			
			logger.debug("Dispatched message: {}", message);
			if (message instanceof ApduResponse) {
				logger.info("Dispatched message of type RESPONSE_APDU");
			} else {
				logger.info("Dispatched ClientMessage");
			}		
		} catch (IOException e) {
			logger.debug("Failed to dispatch message: {}", message);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Closes the connection first, then stops the executor and waits at most one second for the
	 * handler to finish; if it is still running, the method returns anyway.
	 */
	public synchronized void shutdown() {
		terminateConnection();
		executor.shutdown();
		try {
			executor.awaitTermination(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			logger.error("Failed to cleanly shutdown executor service");
		}
	}
}
