package com.dorterix.smk.web.start.container.systemtray;

import java.awt.TrayIcon;

/**
 * Task which creates the tray icon and its menu and registers it
 * at the system tray.
 */
final class RunnableSystemTrayCreator
    implements Runnable
{
    private final AbstractSystemTray abstractTray;

    private final String imgPath;


    RunnableSystemTrayCreator( final AbstractSystemTray abstractTray, final String imgPath )
    {
        this.abstractTray = abstractTray;

        this.imgPath = imgPath;
    }


    @Override
    public void run()
    {
        //Important! order of execution is strict
        TrayIcon icon = abstractTray.createSystemTrayIcon( imgPath );
        abstractTray.createSystemTrayMenu( icon );
        abstractTray.addSystemTray( icon );
    }
}
