package com.dorterix.smk.web.start.container.listener;

import com.dorterix.smk.web.start.container.common.SoundTypeEnum;
import com.dorterix.smk.web.start.container.common.WebStartContainerUtils;

/**
 * Catches the event of a finished test and plays a success sound.
 *
 */
public class TestFinishedListener implements Listener {

    @Override
    public String getActionIdentifier() {
        return "testFinished";
    }

    /**
     * The payload is ignored and only a success sound is played.
     */
    @Override
    public void handle(final Object[] payload) {
        WebStartContainerUtils.playSound(SoundTypeEnum.SUCCESS);
    }

}
