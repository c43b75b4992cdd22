package com.dorterix.smk.web.start.container.listener;

import com.dorterix.smk.web.start.container.common.SoundTypeEnum;
import com.dorterix.smk.web.start.container.common.WebStartContainerUtils;

/**
 * Catches the event of the finished key ring synchronization and plays a success sound.
 *
 */
public class KeyRingSynchronizationFinishedListener implements Listener {

    /**
     * The identifier is "synchronizationFinished", not a key-ring-specific name. The payload is
     * ignored.
     */
    @Override
    public String getActionIdentifier() {
        return "synchronizationFinished";
    }

    @Override
    public void handle(final Object[] payload) {
        WebStartContainerUtils.playSound(SoundTypeEnum.SUCCESS);
    }
}
