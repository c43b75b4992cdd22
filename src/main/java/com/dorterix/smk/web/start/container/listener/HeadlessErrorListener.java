package com.dorterix.smk.web.start.container.listener;

import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.web.start.container.common.SoundTypeEnum;
import com.dorterix.smk.web.start.container.common.WebStartContainerUtils;
import com.dorterix.smk.web.start.container.headless.ActionExecutor;
import com.dorterix.smk.web.start.container.headless.ActionTypeEnum;

/**
 * Catches any error event and plays a failure sound.
 * Additionally, executes particular actions for specific errors:
 * <ul>
 *     <li>Failed to connect to card: headless mode gets reset.</li>
 * </ul>
 *
 * @see ErrorCode
 */
public class HeadlessErrorListener implements Listener {

    private final ActionExecutor actionExecutor;

    /**
     * The public constructors.
     *
     * @param actionExecutor the action executor.
     */
    public HeadlessErrorListener(final ActionExecutor actionExecutor) {
        this.actionExecutor = actionExecutor;
    }

    @Override
    public String getActionIdentifier() {
        return "error";
    }

    @Override
    public void handle(final Object[] payload) {
        // The failure sound plays for every error, before the code is inspected.
        WebStartContainerUtils.playSound(SoundTypeEnum.FAILURE);

        // The first payload element must be an Integer error code. An empty payload or another
        // type throws here, after the sound has played.
        final int errorCode = (Integer)payload[0];
        if (errorCode == ErrorCode.APPLET_FAILED_TO_CONNECT_TO_CARD.getCode()) {
            actionExecutor.execute(ActionTypeEnum.RESET_HEADLESS_MODE);
        }

    }
}
