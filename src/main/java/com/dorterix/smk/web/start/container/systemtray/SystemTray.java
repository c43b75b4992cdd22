package com.dorterix.smk.web.start.container.systemtray;

/**
 * Contract for the Add/Remove operations of a runtime-menu based
 * tray icon of this application.
 */
public interface SystemTray
{
    /**
     * Adds the tray icon of this application with its menu
     * to the system tray.
     *
     * @param imgPath Path to the tray icon source
     */
    void add( String imgPath );


    /**
     * Removes the tray icon of this application from the local
     * operating system.
     */
    void remove();
}
