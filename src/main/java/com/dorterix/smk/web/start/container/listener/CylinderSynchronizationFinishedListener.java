package com.dorterix.smk.web.start.container.listener;

import com.dorterix.smk.web.start.container.common.SoundTypeEnum;
import com.dorterix.smk.web.start.container.common.WebStartContainerUtils;

/**
 * Catches the event of the finished cylinder synchronization and plays a success sound.
 *
 */
public class CylinderSynchronizationFinishedListener implements Listener {

    /**
     * Reacts to "cylinderSynchronized". The payload is ignored and only a success sound is played.
     */
    @Override
    public String getActionIdentifier() {
        return "cylinderSynchronized";
    }

    @Override
    public void handle(final Object[] payload) {
        WebStartContainerUtils.playSound(SoundTypeEnum.SUCCESS);
    }
}
