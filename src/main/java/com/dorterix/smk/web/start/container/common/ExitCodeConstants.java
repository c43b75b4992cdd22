package com.dorterix.smk.web.start.container.common;

/**
 * Process exit codes; values start at 1, leaving 0 for a normal exit.
 */
public class ExitCodeConstants {

    /**
     * Unhandled exception
     */
    public static final int UNHANDLED_EXCEPTION = 1;

    /**
     * Tomcat could not be started
     */
    public static final int TOMCAT_STARTUP_ERROR = 2;

    /**
     * Error in CLI call
     */
    public static final int CLI_ARGUMENT_ERROR = 3;

}
