package com.dorterix.smk.web.start.container.listener;

import com.dorterix.smk.applet.reader.CardReader;
import com.dorterix.smk.web.start.container.headless.ActionExecutor;
import com.dorterix.smk.web.start.container.headless.ActionTypeEnum;
import com.dorterix.smk.web.start.container.service.ApplicationSettingsService;

/**
 * Catches the "the card reader list has changed" event, reads out
 * the stored (active) name of the card reader and selects it again if it is still in the list.
 *
 */
public class CardReaderListChangedListener implements Listener {

    private final ActionExecutor actionExecutor;

    /**
     * The public constructors.
     *
     * @param actionExecutor the action executor.
     */
    public CardReaderListChangedListener(final ActionExecutor actionExecutor) {
        this.actionExecutor = actionExecutor;
    }

    @Override
    public String getActionIdentifier() {
        return "cardReaderListChanged";
    }

    /**
     * Payload entries may be CardReader objects or plain reader names. Any other non-null type
     * fails with ClassCastException.
     */
    @Override
    public void handle(final Object[] payload) {
        final String cardReaderName = ApplicationSettingsService.getInstance().getCardReaderName();
        // With no stored reader name there is nothing to reselect.
        if (cardReaderName == null) {
            return;
        }

        for (Object cardReaderObject : payload) {
            final String readerName;
            if (cardReaderObject instanceof CardReader) {
                readerName = ((CardReader) cardReaderObject).getReaderName();
            } else {
                readerName = (String) cardReaderObject;
            }

            // Runs once per matching entry, so a name listed twice selects the reader twice. Null
            // entries never match.
            if (cardReaderName.equals(readerName)) {
                executeAction(cardReaderName);
            }
        }

    }

    private void executeAction(final String cardReaderName) {
        actionExecutor.execute(ActionTypeEnum.SELECT_ACTIVE_CARD_READER, cardReaderName);
    }

}
