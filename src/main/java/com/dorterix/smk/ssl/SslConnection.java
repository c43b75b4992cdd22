/*
 * Opens a TLS client socket to a backend whose certificate must chain to a trust store chosen by
 * ConnectionConfig. The constructor resolves host and port, builds an SSLContext with trust
 * managers only, and limits protocols and cipher suites to those accepted by both the context and
 * TlsParameters. connect then creates the socket, performs the handshake and optionally checks the
 * server name, and close releases it. The connected flag together with the socket state answers
 * isConnected, and each connect call replaces the stored socket.
 */
package com.dorterix.smk.ssl;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.dorterix.security.tls.hostname.verifier.CommonNameVerifier;
import com.dorterix.smk.ssl.protocol.TlsParameters;

public final class SslConnection extends SocketConnection {
    private static final Logger logger = LoggerFactory.getLogger(SslConnection.class);

    private final KeyStoreType keyStoreType;
    private final HostnameVerifier hostnameVerifier;
    /**
     * The hostname which should be verified by the HostnameVerifier
     */
    private final String host;
    private final Integer port;
    private final boolean checkCommonName;
    private final transient SSLContext sslContext;
    private final transient SSLParameters sslParameters;
    private transient SSLSocket socket;
    private transient boolean connected;

    public SslConnection(KeyStoreType keyStoreType, Integer port, boolean checkCommonName) throws ConnectionException {
        // With host and authority both null, the host comes from backend_host and the trust store
        // from the configured file name.
        this(keyStoreType, null, port, checkCommonName, null);
    }

    public SslConnection(KeyStoreType keyStoreType, String host, Integer port, boolean checkCommonName,
                         CertificationAuthority certificationAuthority) throws ConnectionException {
        try {
            ConnectionConfig config = new ConnectionConfig(keyStoreType, certificationAuthority);
            this.keyStoreType = keyStoreType;
            this.hostnameVerifier = new CommonNameVerifier();
            // A null argument falls back to connection.properties; a null port with a missing or
            // non-numeric backend_port ends in NumberFormatException, which none of the catch
            // clauses below handles.
            this.host = (host != null) ? host : config.getBackendHost();
            this.port = (port != null) ? port : config.getBackendPort();
            this.checkCommonName = checkCommonName;
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(config.getKeyStore());
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the trust managers are
            // built solely from the loaded key store.
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

            //Only uses the intersection between supported (protocol, cipher suite) returned by sslContext and applications choice.
            SSLParameters supportedParams = sslContext.getSupportedSSLParameters();
            TlsParameters tlsParameters = TlsParameters.intersect(supportedParams.getProtocols(), supportedParams.getCipherSuites());
            // SSLParameters takes cipher suites first, then protocols.
            this.sslParameters = new SSLParameters(tlsParameters.getCipherSuites(), tlsParameters.getProtocols());
        } catch (IOException e) {
            throw new ConnectionException("error while loading resources", e);
        } catch (NoSuchAlgorithmException e) {
            throw new ConnectionException("algorithm not found", e);
        } catch (KeyStoreException e) {
            throw new ConnectionException("error while loading KeyStore", e);
        } catch (KeyManagementException e) {
            throw new ConnectionException("error while initializing SSLContext", e);
        }
    }

    @Override
    protected void finalize() {
        // Warns only about a connection still open when the object is collected; close runs either
        // way and copes with a null socket.
        if (isConnected()) {
            logger.warn("closeConnection() was not called but the Object '{}' is being destructed", this);
        }
        close();
    }

    @Override
    public boolean isConnected() {
        // False until connect has passed every check, and false again after close or once the
        // socket has been closed by other means.
        return connected && socket != null && !socket.isClosed();
    }

    @Override
    public Socket connect(int timeout) throws ConnectionException {
        try {
            SSLSocketFactory sf = sslContext.getSocketFactory();
            socket = (SSLSocket) sf.createSocket(host, port);
            socket.setUseClientMode(true);
            socket.setSSLParameters(sslParameters);
            socket.setSoTimeout(timeout);
            // An explicit handshake makes certificate failures surface here as
            // SSLHandshakeException instead of on the first read or write.
            socket.startHandshake();

            SSLSession session = socket.getSession();
            logger.debug("chosen SSL/TLS cipher suite is '{}'", session.getCipherSuite());

            if (checkCommonName) {
                // Checks the session against host after the handshake; a mismatch throws
                // ConnectionException, which passes both catch clauses because it is not an
                // IOException.
                if (!hostnameVerifier.verify(host, session)) {
                    throw new ConnectionException("validation of the CN (commonName) failed");
                } else {
                    logger.debug("validation of the CN (commonName) succeeded");
                }
            } else {
                logger.warn("validation of the CN (commonName) deactivated... should only be used during development");
            }
            // Set only once the handshake and the optional name check have succeeded.
            connected = true;
            return socket;
        } catch (SSLHandshakeException e) {
            throw new ConnectionException("could not validate server certificate chain or certificate expired", e);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    @Override
    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            logger.warn("Erring while closing the connection", e);
        } finally {
            // In finally so the flag drops even when closing the socket throws.
            connected = false;
        }
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public Integer getPort() {
        return port;
    }
}
