/*
 * Builds the tray menu from plain AWT MenuItems in a PopupMenu. All labels and URLs come from
 * ResourceBundleService, so that service must be initialized before the creator task runs,
 * otherwise getString throws. In customer mode the menu reads open-site, sound toggle, about and
 * exit; otherwise it holds only the sound toggle and exit. The site and about items open bundle
 * URLs in the default browser, the sound item flips the stored setting and relabels itself, and
 * exit removes the icon and ends the JVM.
 */
package com.dorterix.smk.web.start.container.systemtray;

import com.dorterix.smk.web.start.container.common.WebStartContainerUtils;
import com.dorterix.smk.web.start.container.service.ApplicationSettingsService;
import com.dorterix.smk.web.start.container.service.BuildSettingsService;
import com.dorterix.smk.web.start.container.service.ResourceBundleService;
import com.dorterix.smk.web.start.container.service.ResourceEnum;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * System tray using the standard java.awt PopupMenu.
 */
public final class AwtSystemTray
    extends AbstractSystemTray
{
    /**
     * The open-site and about items stay null outside customer mode; every use below is guarded by
     * the same customerMode flag.
     */
    private MenuItem openAirKeySiteItem;

    private MenuItem soundToggleItem;

    private MenuItem aboutAirKeyItem;

    private MenuItem exitItem;

    /**
     * {@inheritDoc}
     */
    @Override
    void createSystemTrayMenu( final TrayIcon icon )
    {
        ResourceBundleService rbs = ResourceBundleService.getInstance();
        // Read once, only to choose the initial label of the sound item.
        boolean soundActive = ApplicationSettingsService.getInstance().isSoundActive();
        boolean customerMode = BuildSettingsService.getInstance().isCustomerMode();

        if ( customerMode )
        {
            openAirKeySiteItem = new MenuItem( rbs.getString( ResourceEnum.LABEL_OPEN_AIRKEY_SITE ) );

            aboutAirKeyItem = new MenuItem( rbs.getString( ResourceEnum.LABEL_ABOUT_AIRKEY ) );
        }

        // The label names the action a click will perform, so active sound shows the deactivate
        // label.
        soundToggleItem = new MenuItem( getLabelForSoundMenuItem( soundActive ) );
        exitItem = new MenuItem( rbs.getString( ResourceEnum.LABEL_EXIT_APPLICATION ) );

        PopupMenu menu = new PopupMenu();

        if ( customerMode )
        {
            menu.add( openAirKeySiteItem );
        }

        menu.add( soundToggleItem );

        if ( customerMode )
        {
            menu.add( aboutAirKeyItem );
        }

        menu.add( exitItem );

        // The icon is a JTrayIcon, but no JPopupMenu is set on it here, so its own mouse handler
        // returns without showing anything and this AWT menu is used instead.
        icon.setPopupMenu( menu );

        if ( customerMode )
        {
            openAirKeySiteItem.addActionListener( new ActionListener()
            {
                @Override
                public void actionPerformed( final ActionEvent event )
                {
                    // The URL is looked up on each click rather than when the menu is built.
                    WebStartContainerUtils.openUrlInDefaultBrowser( ResourceBundleService.getInstance()
                        .getString( ResourceEnum.AIRKEY_URL ) );
                }
            } );

            aboutAirKeyItem.addActionListener( new ActionListener()
            {
                @Override
                public void actionPerformed( final ActionEvent event )
                {
                    WebStartContainerUtils.openUrlInDefaultBrowser( ResourceBundleService.getInstance()
                        .getString( ResourceEnum.ABOUT_AIRKEY_URL ) );
                }
            } );
        }

        soundToggleItem.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( final ActionEvent event )
            {
                ApplicationSettingsService applicationSettingsService = ApplicationSettingsService.getInstance();
                // Read again on each click because the soundActive captured at build time would be
                // stale after the first toggle.
                boolean active = applicationSettingsService.isSoundActive();

                if ( active )
                {
                    applicationSettingsService.deactivateSound();
                }
                else
                {
                    applicationSettingsService.activateSound();
                }

                // Example: with active true, deactivateSound runs and the label becomes the
                // activate label, ready for the next click.
                soundToggleItem.setLabel( getLabelForSoundMenuItem( !active ) );
            }
        } );

        exitItem.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( final ActionEvent event )
            {
                // Taken off the tray before System.exit so the icon does not linger after the JVM
                // ends.
                remove();

                System.exit( 0 );
            }
        } );
    }

    /**
     * true maps to LABEL_DEACTIVATE_SOUND and false maps to LABEL_ACTIVATE_SOUND, the opposite of
     * the current state.
     */
    private String getLabelForSoundMenuItem( final boolean active )
    {
        ResourceBundleService rbs = ResourceBundleService.getInstance();

        return active ? rbs.getString( ResourceEnum.LABEL_DEACTIVATE_SOUND ) :
            rbs.getString( ResourceEnum.LABEL_ACTIVATE_SOUND );
    }
}
