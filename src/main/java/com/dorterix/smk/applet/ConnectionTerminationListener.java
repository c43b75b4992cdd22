package com.dorterix.smk.applet;

/**
 * Interface of the connection monitor listening to the connection with the web
 * interface component and reacting on termination of the connection.
 */
public interface ConnectionTerminationListener {

	/** Perform cleanup work because the connection was terminated. */
	void connectionTerminated();
}
