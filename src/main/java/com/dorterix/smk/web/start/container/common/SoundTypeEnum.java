/*
 * Holds, for each feedback sound, a Windows desktop-property name and macOS and Linux sound file
 * paths; WebStartContainerUtils.playSound runs the property's Runnable on Windows and otherwise
 * asks isCommandAvailableForOsType before building a player command with getCommandByOsType.
 */
package com.dorterix.smk.web.start.container.common;

import java.awt.Toolkit;

public enum SoundTypeEnum {

    SUCCESS(
        "win.sound.asterisk",
        "/System/Library/Sounds/Submarine.aiff",
        "/usr/share/sounds/ubuntu/stereo/service-login.ogg"
    ),
    FAILURE(
        "win.sound.hand",
        "/System/Library/Sounds/Basso.aiff",
        "/usr/share/sounds/ubuntu/stereo/dialog-error.ogg"
    );

    private final String winPropertyName;
    private final String osxFileName;
    private final String linuxFileName;

    SoundTypeEnum(
        final String winPropertyName,
        final String osxFileName,
        final String linuxFileName
    ) {
        this.winPropertyName = winPropertyName;
        this.osxFileName = osxFileName;
        this.linuxFileName = linuxFileName;
    }

    /**
     * Toolkit returns null for an unknown property, so the caller's run() then throws; playSound
     * catches that.
     */
    public Runnable getWindowsSound() {
        return (Runnable) Toolkit.getDefaultToolkit()
                .getDesktopProperty(winPropertyName);
    }

    /**
     * True exactly for the two types getCommandByOsType answers without throwing, so checking it
     * first avoids those exceptions.
     */
    public boolean isCommandAvailableForOsType(final OSTypeEnum osType) {
        return osType == OSTypeEnum.OSX || osType == OSTypeEnum.LINUX;
    }

    /**
     * Runtime.exec(String) splits the command on whitespace, so the file paths must contain no
     * spaces.
     */
    public String getCommandByOsType(final OSTypeEnum osType) {
        switch (osType) {
            case WINDOWS:
                throw new IllegalStateException("No command available for windows platforms");
            case OSX:
                return "afplay " + osxFileName;
            case LINUX:
                return "paplay " + linuxFileName;
            case UNKNOWN:
                throw new IllegalStateException("No command available for unknown platforms");
            default:
                throw new IllegalStateException("No command available for platform: " + osType);
        }
    }
}
