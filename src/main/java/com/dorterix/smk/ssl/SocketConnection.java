package com.dorterix.smk.ssl;

import java.net.Socket;

/**
 * Contract for a client socket that callers connect, check with isConnected and finally close.
 */
public abstract class SocketConnection {
    /**
     * Creates a Socket for SSL/TLS communication with the server.
     *
     * @param socketTimeout in ms to wait for activity
     * @return the created <b>ready-to-use</b> Socket
     * @throws ConnectionException error while creating Socket
     */
    public abstract Socket connect(int socketTimeout) throws ConnectionException;

    public abstract void close();

    public abstract boolean isConnected();

    public abstract String getHost();

    public abstract Integer getPort();
}
