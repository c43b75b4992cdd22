package com.dorterix.smk.web.start.container.listener;

import com.dorterix.smk.web.start.container.headless.ActionExecutor;
import com.dorterix.smk.web.start.container.headless.ActionTypeEnum;

/**
 * Catches the event of a newly connected key ring and triggers its synchronization.
 *
 */
public class KeyRingAvailableListener implements Listener {

    private final ActionExecutor actionExecutor;

    /**
     * The public constructors.
     *
     * @param actionExecutor the action executor.
     */
    public KeyRingAvailableListener(final ActionExecutor actionExecutor) {
        this.actionExecutor = actionExecutor;
    }

    /**
     * Must equal the identifier passed to the callback exactly.
     */
    @Override
    public String getActionIdentifier() {
        return "keyRingAvailable";
    }

    /**
     * The whole payload is passed unchanged as the action arguments, with no checks here.
     */
    @Override
    public void handle(final Object[] payload) {
        actionExecutor.execute(ActionTypeEnum.SYNCHRONIZE_KEY_RING, payload);
    }
}
