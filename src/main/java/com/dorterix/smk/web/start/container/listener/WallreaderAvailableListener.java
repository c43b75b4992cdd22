package com.dorterix.smk.web.start.container.listener;

import com.dorterix.smk.web.start.container.headless.ActionExecutor;
import com.dorterix.smk.web.start.container.headless.ActionTypeEnum;

/**
 * Catches the event of a newly connected wall reader and triggers its synchronization.
 *
 */
public class WallreaderAvailableListener implements Listener {

    private final ActionExecutor actionExecutor;

    /**
     * The public constructors.
     *
     * @param actionExecutor the action executor.
     */
    public WallreaderAvailableListener(final ActionExecutor actionExecutor) {
        this.actionExecutor = actionExecutor;
    }

    /**
     * Must equal the identifier passed to the callback exactly. Note the capital R.
     */
    @Override
    public String getActionIdentifier() {
        return "wallReaderAvailable";
    }

    @Override
    public void handle(final Object[] payload) {
        // The whole payload is passed unchanged as the action arguments, with no checks here.
        actionExecutor.execute(ActionTypeEnum.SYNCHRONIZE_WALLREADER, payload);
    }

}
