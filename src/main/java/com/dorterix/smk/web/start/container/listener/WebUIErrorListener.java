/*
 * Plays the failure sound for every "error" call and ignores the payload. Unlike
 * HeadlessErrorListener, it never reads the error code.
 */
package com.dorterix.smk.web.start.container.listener;

import com.dorterix.smk.web.start.container.common.SoundTypeEnum;
import com.dorterix.smk.web.start.container.common.WebStartContainerUtils;

/**
 * Catches any error event and plays a failure sound.
 *
 */
public class WebUIErrorListener implements Listener {

    @Override
    public String getActionIdentifier() {
        return "error";
    }

    @Override
    public void handle(final Object[] payload) {
        WebStartContainerUtils.playSound(SoundTypeEnum.FAILURE);
    }
}
