/*
 * Checks the tray icon's popup menu on a desktop with a system tray, and is skipped when the
 * desktop is headless or has no tray. After adding the icon, the test polls the tray up to 100
 * times, 100 ms apart, and reads the private menu of the JTrayIcon by reflection. It expects the
 * sound item's label to follow the current sound setting, and expects a click to flip both the
 * setting and the saved file.
 */
package com.dorterix.smk.web.start.container.systemtray;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.dorterix.smk.StandIns;
import com.dorterix.smk.web.start.container.common.WebStartContainerUtils;
import com.dorterix.smk.web.start.container.service.ApplicationSettingsService;

/**
 * The tray icon on a desktop with a system tray (under Xvfb with a tray such as trayer in CI).
 */
class TrayTest {

    @Test
    void trayMenuHasTheCustomerItemsAndSavesTheSoundToggle() throws Exception {
        assumeTrue(!GraphicsEnvironment.isHeadless() && SystemTray.isSupported(), "no system tray on this desktop");
        StandIns.start();
        new SwingSystemTray().add(WebStartContainerUtils.getIconFilePathByOsType());
        TrayIcon[] icons = {};
        // Adding the icon may finish later, so the tray is polled for about ten seconds at most;
        // if nothing appears, icons[0] throws and the test fails.
        for (int i = 0; i < 100 && icons.length == 0; i++) {
            Thread.sleep(100);
            icons = SystemTray.getSystemTray().getTrayIcons();
        }
        final Field menuField = JTrayIcon.class.getDeclaredField("menu");
        menuField.setAccessible(true);
        final JPopupMenu menu = (JPopupMenu) menuField.get(icons[0]);
        final boolean soundActive = ApplicationSettingsService.getInstance().isSoundActive();
        assertEquals(Arrays.asList("Open web site", soundActive ? "Sound off" : "Sound on", "About", "Exit"),
                Arrays.stream(menu.getComponents()).map(item -> ((JMenuItem) item).getText()).toList());

        final JMenuItem sound = (JMenuItem) menu.getComponent(1);
        // invokeAndWait runs the click on the Swing event thread and returns only after it, so the
        // click handler has finished before the checks.
        SwingUtilities.invokeAndWait(sound::doClick);
        assertEquals(!soundActive, ApplicationSettingsService.getInstance().isSoundActive());
        assertTrue(Files.readString(StandIns.settings).contains("\"soundActive\":" + !soundActive));
        assertEquals(soundActive ? "Sound on" : "Sound off", sound.getText());
        // Removes the icon so the tray is left as it was found.
        SystemTray.getSystemTray().remove(icons[0]);
    }
}
