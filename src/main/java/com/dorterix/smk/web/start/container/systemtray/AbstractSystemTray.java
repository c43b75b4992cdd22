/*
 * Shared base for the tray implementations. add sets the system look and feel on the calling
 * thread and then queues a RunnableSystemTrayCreator on the Swing event thread. That task calls
 * createSystemTrayIcon, the subclass's createSystemTrayMenu and then addSystemTray, in that order.
 * The fields tray and trayIcon are shared by these steps and by remove. The icon is always a
 * JTrayIcon whose image is scaled to the size the tray reports.
 */
package com.dorterix.smk.web.start.container.systemtray;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.TrayIcon;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base implementation which creates the tray icon, lets subclasses
 * build its menu and registers it at the system tray.
 */
abstract class AbstractSystemTray
    implements SystemTray
{
    private static final Logger LOGGER = LoggerFactory.getLogger( AbstractSystemTray.class );

    private java.awt.SystemTray tray;

    private TrayIcon trayIcon;


    /**
     * {@inheritDoc}
     */
    @Override
    public final void add( final String imgPath )
    {
        // Runs first and synchronously because createSystemTrayIcon, executed later by the queued
        // task, reads the tray field that init assigns.
        init();

        SwingUtilities.invokeLater( new RunnableSystemTrayCreator( this, imgPath ) );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove()
    {
        // If the queued task has not yet called addSystemTray, trayIcon is still null and removing
        // does nothing.
        if ( trayIcon != null )
        {
            tray.remove( trayIcon );
        }
    }

    private void init()
    {
        try
        {
            tray = java.awt.SystemTray.getSystemTray();

            // A look-and-feel failure is only logged, and tray has already been assigned by then,
            // so icon creation still proceeds.
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );

            //enables slim not bold UI
            UIManager.put( "swing.boldMetal", Boolean.FALSE );
        }
        catch ( ClassNotFoundException | InstantiationException |
            UnsupportedLookAndFeelException | IllegalAccessException e )
        {
            LOGGER.error( "Couldn't set look and feel", e );
        }
    }

    /**
     * Creates the specific menu for an AWT/Swing tray icon
     * and its action listeners.
     */
    abstract void createSystemTrayMenu( TrayIcon icon );

    TrayIcon createSystemTrayIcon( final String imgPath )
    {
        return new JTrayIcon( createImage( tray, imgPath, "AirKey Icon" ) );
    }

    /**
     * @param trayIcon Unified AirKey system tray icon, incl. listener handlers
     */
    void addSystemTray( final TrayIcon trayIcon )
    {
        try
        {
            // Stored before tray.add so that remove refers to this icon.
            this.trayIcon = trayIcon;
            tray.add( this.trayIcon );
        }
        catch ( AWTException e )
        {
            LOGGER.error( "Couldn't add awt tray icon", e );
        }
    }

    private Image createImage( final java.awt.SystemTray tray, final String path, final String description )
    {
        // Resolved by Class.getResource, so a path without a leading slash is relative to this
        // class's package.
        URL imageURL = AbstractSystemTray.class.getResource( path );

        if ( imageURL == null )
        {
            throw new IllegalArgumentException( "Resource not found: " + path );
        }

        // Scaling to the size the tray reports keeps the image at the exact icon size instead of
        // relying on the TrayIcon to fit it.
        Dimension trayIconSize = tray.getTrayIconSize();

        return new ImageIcon( imageURL, description )
            .getImage()
            .getScaledInstance( trayIconSize.width, trayIconSize.height, Image.SCALE_SMOOTH );
    }
}
