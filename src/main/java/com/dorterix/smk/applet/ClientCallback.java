package com.dorterix.smk.applet;

/**
 * Interface used for calling into the applet client running in the browser.
 */
public interface ClientCallback {

	/**
	 * A method for calling a JavaScript method on the browser.
	 * 
	 * @param methodName Name of the method to call in the browser.
	 * @param args Optional arguments for the method.
	 */
	void callMethod(final String methodName, final Object... args);

	/** Disable explicitly any further communication. */
	void invalidate();
}
