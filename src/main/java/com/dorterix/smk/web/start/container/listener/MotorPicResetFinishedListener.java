package com.dorterix.smk.web.start.container.listener;

import com.dorterix.smk.web.start.container.common.SoundTypeEnum;
import com.dorterix.smk.web.start.container.common.WebStartContainerUtils;

/**
 * Catches the event of the finished motor pic reset and plays a success sound.
 *
 */
public class MotorPicResetFinishedListener implements Listener {

    @Override
    public String getActionIdentifier() {
        return "motorPicResetFinished";
    }

    /**
     * The payload is ignored and only a success sound is played.
     */
    @Override
    public void handle(final Object[] payload) {
        WebStartContainerUtils.playSound(SoundTypeEnum.SUCCESS);
    }

}
