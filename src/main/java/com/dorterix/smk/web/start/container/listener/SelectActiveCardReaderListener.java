package com.dorterix.smk.web.start.container.listener;

import com.dorterix.smk.web.start.container.service.ApplicationSettingsService;

/**
 * Catches the event of selecting new reader name and
 * updates it in application settings.
 *
 */
public class SelectActiveCardReaderListener implements Listener {

    @Override
    public String getActionIdentifier() {
        return "selectActiveCardReader";
    }

    @Override
    public void handle(final Object[] payload) {
        // Expects the reader name as the first payload element, and writes it to the settings
        // file.
        ApplicationSettingsService.getInstance().setCardReaderName((String) payload[0]);
    }
}
