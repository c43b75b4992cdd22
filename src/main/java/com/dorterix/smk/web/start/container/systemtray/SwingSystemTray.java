/*
 * Builds the tray menu from Swing JMenuItems in a JPopupMenu and hands it to the icon through
 * setJPopupMenu. The cast to JTrayIcon relies on createSystemTrayIcon always returning one. Labels
 * and URLs come from ResourceBundleService, which must be initialized before the creator task
 * runs. Customer mode adds the open-site and about items around the sound toggle, and exit always
 * comes last. Listeners open bundle URLs in the default browser, toggle the stored sound setting
 * and relabel the item, or remove the icon and end the JVM.
 */
package com.dorterix.smk.web.start.container.systemtray;

import com.dorterix.smk.web.start.container.common.WebStartContainerUtils;
import com.dorterix.smk.web.start.container.service.ApplicationSettingsService;
import com.dorterix.smk.web.start.container.service.BuildSettingsService;
import com.dorterix.smk.web.start.container.service.ResourceBundleService;
import com.dorterix.smk.web.start.container.service.ResourceEnum;

import java.awt.TrayIcon;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Tray icon of this application whose menu uses JComponents
 * instead of the standard java.awt classes.
 */
public final class SwingSystemTray
    extends AbstractSystemTray
{
    /**
     * The open-site and about items stay null outside customer mode; all accesses are guarded by
     * the customerMode flag.
     */
    private JMenuItem openAirKeySiteItem;

    private JMenuItem soundToggleItem;

    private JMenuItem aboutAirKeyItem;

    private JMenuItem exitItem;


    @Override
    void createSystemTrayMenu( final TrayIcon icon )
    {
        ResourceBundleService rbs = ResourceBundleService.getInstance();
        boolean soundActive = ApplicationSettingsService.getInstance().isSoundActive();
        // Read once, so the menu layout is fixed when it is built; the same flag later decides
        // which listeners are attached.
        boolean customerMode = BuildSettingsService.getInstance().isCustomerMode();

        if ( customerMode )
        {
            openAirKeySiteItem = new JMenuItem( rbs.getString( ResourceEnum.LABEL_OPEN_AIRKEY_SITE ) );

            aboutAirKeyItem = new JMenuItem( rbs.getString( ResourceEnum.LABEL_ABOUT_AIRKEY ) );
        }

        // The initial label offers the opposite of the current state: active sound shows the
        // deactivate label.
        soundToggleItem = new JMenuItem( getLabelForSoundMenuItem( soundActive ) );
        exitItem = new JMenuItem( rbs.getString( ResourceEnum.LABEL_EXIT_APPLICATION ) );

        JPopupMenu menu = new JPopupMenu();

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

        ((JTrayIcon)icon).setJPopupMenu( menu );

        // The listeners are attached after the menu is handed to the icon; they are needed only
        // once the user clicks an item.
        if ( customerMode )
        {
            openAirKeySiteItem.addActionListener(
                ( final ActionEvent event ) ->
                {
                    // The URL is read from the bundle on each click, not cached at build time.
                    WebStartContainerUtils.openUrlInDefaultBrowser( ResourceBundleService.getInstance()
                        .getString( ResourceEnum.AIRKEY_URL ) );
                }
            );

            aboutAirKeyItem.addActionListener(
                ( final ActionEvent event ) ->
                {
                    WebStartContainerUtils.openUrlInDefaultBrowser( ResourceBundleService.getInstance()
                        .getString( ResourceEnum.ABOUT_AIRKEY_URL ) );
                }
            );
        }

        soundToggleItem.addActionListener(
            ( final ActionEvent event ) ->
            {
                ApplicationSettingsService applicationSettingsService = ApplicationSettingsService.getInstance();
                // Re-read on each click because the soundActive captured when the menu was built
                // is stale after the first toggle.
                boolean active = applicationSettingsService.isSoundActive();

                if ( active )
                {
                    applicationSettingsService.deactivateSound();
                }
                else
                {
                    applicationSettingsService.activateSound();
                }

                // Example: with active false, activateSound runs and the text becomes the
                // deactivate label.
                soundToggleItem.setText( getLabelForSoundMenuItem( !active ) );
            }
        );

        exitItem.addActionListener(
            ( final ActionEvent event ) ->
            {
                // Removes the icon from the tray before System.exit so it does not stay visible.
                remove();

                System.exit( 0 );
            }
        );
    }

    /**
     * true yields LABEL_DEACTIVATE_SOUND and false yields LABEL_ACTIVATE_SOUND, so the label
     * always names the next action.
     */
    private String getLabelForSoundMenuItem( final boolean active )
    {
        ResourceBundleService rbs = ResourceBundleService.getInstance();

        return active ? rbs.getString( ResourceEnum.LABEL_DEACTIVATE_SOUND ) :
            rbs.getString( ResourceEnum.LABEL_ACTIVATE_SOUND );
    }
}
