package com.dorterix.smk.web.start.container.listener;

import com.dorterix.smk.web.start.container.common.SoundTypeEnum;
import com.dorterix.smk.web.start.container.common.WebStartContainerUtils;

/**
 * Catches the event of the finished knob reset and plays a success sound.
 *
 */
public class KnobResetFinishedListener implements Listener {

    @Override
    public String getActionIdentifier() {
        return "knobResetFinished";
    }

    /**
     * The payload is ignored and only a success sound is played.
     */
    @Override
    public void handle(final Object[] payload) {
        WebStartContainerUtils.playSound(SoundTypeEnum.SUCCESS);
    }
}
