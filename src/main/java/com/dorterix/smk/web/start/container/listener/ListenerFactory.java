package com.dorterix.smk.web.start.container.listener;

import com.dorterix.smk.web.start.container.headless.ActionExecutor;
import com.dorterix.smk.web.start.container.service.BuildSettingsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory for creating the context-dependent listeners.
 *
 */
public class ListenerFactory {

    private ListenerFactory() {
    }

    /**
     * Returns all relevent listeners for web ui callback.
     *
     * @return the list of listeners (related to web ui callback).
     */
    public static List<Listener> newListenersForWebUICallback() {
        // Each call builds a new list of new listeners, so nothing is shared between callbacks.
        final List<Listener> listeners = new ArrayList<>();

        // Reads the build settings, so BuildSettingsService must be initialized before this is
        // called.
        if (BuildSettingsService.getInstance().isCustomerMode()) {
            listeners.add(new CylinderSynchronizationFinishedListener());
            listeners.add(new KeyRingSynchronizationFinishedListener());
            listeners.add(new WebUIErrorListener());
        } else {
            listeners.add(new TestFinishedListener());
            listeners.add(new KnobResetFinishedListener());
            listeners.add(new MotorPicResetFinishedListener());
            // Both modes get the error listener. Only the finished events differ.
            listeners.add(new WebUIErrorListener());
        }

        return listeners;
    }

    /**
     * Returns all relevent listeners for headless callback.
     *
     * @param actionExecutor the action executor, needed by listeners to execute some actions.
     *
     * @return the list of listeners (related to headless callback).
     */
    public static List<Listener> newListenersForHeadlessCallback(final ActionExecutor actionExecutor) {
        final List<Listener> listeners = new ArrayList<>();

        listeners.add(new CylinderSynchronizationFinishedListener());
        listeners.add(new KeyRingSynchronizationFinishedListener());
        // The headless list uses HeadlessErrorListener instead of WebUIErrorListener. Both handle
        // "error", so adding both would play the failure sound twice.
        listeners.add(new HeadlessErrorListener(actionExecutor));
        listeners.add(new CardReaderListChangedListener(actionExecutor));
        listeners.add(new KeyRingAvailableListener(actionExecutor));
        listeners.add(new CylinderAvailableListener(actionExecutor));
        listeners.add(new WallreaderAvailableListener(actionExecutor));

        return listeners;
    }

    /**
     * Returns all relevent listeners for received messages.
     *
     * @return the list of listeners (related to received actions).
     */
    public static List<Listener> newListenersForReceivedMessages() {
        final List<Listener> listeners = new ArrayList<>();

        // Only the reader selection from the web UI is observed on incoming messages.
        listeners.add(new SelectActiveCardReaderListener());

        return listeners;
    }

}
