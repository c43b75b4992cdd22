/*
 * Runs platform-dependent desktop actions, choosing the icon resource, opening a URL and playing a
 * feedback sound according to one OS type resolved from the "os.name" property when the class
 * loads. Each action that can fail catches its exceptions and only logs them, so callers get no
 * signal of failure. Sound playback also depends on the sound switch held by
 * ApplicationSettingsService.
 */
package com.dorterix.smk.web.start.container.common;

import com.dorterix.smk.web.start.container.service.ApplicationSettingsService;

import java.awt.Desktop;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WebStartContainerUtils is used to execute operations depending on the operating system.
 *
 *
 */
public class WebStartContainerUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(WebStartContainerUtils.class);

    /**
     * Resolved once; a missing or unrecognised property yields UNKNOWN for the whole run.
     */
    private static final OSTypeEnum OS_TYPE = OSTypeEnum.getOSTypeByName(System.getProperty("os.name"));

    private static final String OSX_ICON_PATH = "/images/osx_menu_bar.png";
    private static final String GENERIC_COLOR_ICON_PATH = "/images/win_icon1_32px.png";
    private static final String GENERIC_MONOCHROME_ICON_PATH = "/images/win_icon2a_32px.png";

    /**
     * LINUX and UNKNOWN both fall to the monochrome icon; only macOS gets the menu-bar image.
     */
    public static String getIconFilePathByOsType() {
        String iconFilePath;
        if (OS_TYPE == OSTypeEnum.OSX) {
            iconFilePath = OSX_ICON_PATH;
        } else if (OS_TYPE == OSTypeEnum.WINDOWS) {
            iconFilePath = GENERIC_COLOR_ICON_PATH;
        } else {
            iconFilePath = GENERIC_MONOCHROME_ICON_PATH;
        }
        return iconFilePath;
    }

    /**
     * @return the current operating system type
     */
    public static OSTypeEnum getOsType() {
        return OS_TYPE;
    }

    /**
     * Opens a URL in the default browser. In case it is not possible to use the AWT Desktop class,
     * the Runtime API is used as fallback.
     *
     * @param urlToOpen URL to open in the browser
     */
    public static void openUrlInDefaultBrowser(final String urlToOpen) {
        // First try with AWT Desktop class
        if (Desktop.isDesktopSupported()) {
            try {
                LOGGER.debug("Desktop supported");
                // A malformed URL throws here as well, and like any browse failure it is logged
                // and handed to the command fallback below.
                Desktop.getDesktop().browse(new URI(urlToOpen));
                return;
            } catch (Exception e) {
                LOGGER.error("Couldn't open URL in default browser (AWT getDesktop) with {}", OS_TYPE, e);
            }
        }

        final Runtime runtime = Runtime.getRuntime();
        String command = null;
        // Fallback solution: open URL with Runtime class for OS types where we know the correct command
        try {
            // Each command is the URL appended after a space; exec splits on whitespace, so a URL
            // containing spaces reaches the program as several arguments.
            switch (OS_TYPE) {
                case WINDOWS:
                    command = "rundll32 url.dll,FileProtocolHandler " + urlToOpen;
                    break;
                case OSX:
                    command = "open " + urlToOpen;
                    break;
                case LINUX:
                    command = "xdg-open " + urlToOpen;
                    break;
                default:
                    break;
            }
            // Only UNKNOWN leaves command null, since the switch covers the three other constants.
            if (command == null) {
                LOGGER.error("No command found to open URL for OS type {}", OS_TYPE);
                return;
            }
            // exec starts the process and returns without waiting, so the success log below only
            // means the process was launched, not that a browser opened.
            runtime.exec(command);
        } catch (Exception e) {
            LOGGER.error("Couldn't open URL with '{}'", command, e);
            return;
        }

        LOGGER.debug("Opened URL (OS type '{}'): {}", OS_TYPE, urlToOpen);
    }

    public static void playSound(final SoundTypeEnum soundToPlay) {
        // The setting is read on every call, so toggling it takes effect on the next sound.
        if (!ApplicationSettingsService.getInstance().isSoundActive()) {
            LOGGER.debug("Sound is deactivated ... skipping '{}' sound", soundToPlay);
            return;
        }
        try {
            if (OS_TYPE == OSTypeEnum.WINDOWS) {
                soundToPlay.getWindowsSound().run();
                LOGGER.debug("Playing '{}' sound for OS type {}", soundToPlay, OS_TYPE);
            } else if (soundToPlay.isCommandAvailableForOsType(OS_TYPE)) {
                final String command = soundToPlay.getCommandByOsType(OS_TYPE);
                Runtime.getRuntime().exec(command);
                LOGGER.debug("Playing '{}' sound for OS type {} (command '{}')", soundToPlay, OS_TYPE, command);
            }
        } catch (Exception e) {
            LOGGER.error("Couldn't play sound '{}' for OS type '{}'", soundToPlay, OS_TYPE, e);
        }
    }

}
