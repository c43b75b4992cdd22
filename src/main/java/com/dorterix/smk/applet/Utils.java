/*
 * Static helpers that render a stack trace as text, one element per line, each line ending with a
 * newline; the private constructor prevents instances.
 */
package com.dorterix.smk.applet;

/**
 *  Common helper methods.
 */
public final class Utils {
	
    private Utils() {
    	
    }
    
    public static String buildStackTraceFromExceptionAsString(final Exception e ) {
    	
    	final StackTraceElement[] trace = e.getStackTrace();
    	return buildStackTraceFromStackTraceElementArrayAsString(trace);
    }
    
    /**
     * An empty array yields an empty string.
     */
    public static String buildStackTraceFromStackTraceElementArrayAsString(final StackTraceElement[] traces) {
    	
    	StringBuilder sb = new StringBuilder();
    	
    	for (StackTraceElement trace : traces) {
    	
    		sb.append(trace.toString());
    		sb.append('\n');
    	}
    	
    	return sb.toString();

    }    
}
