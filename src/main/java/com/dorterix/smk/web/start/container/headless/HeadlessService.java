/*
 * Runs one ProxyCommunicator without a user interface when the build reports customer mode;
 * otherwise start, stop and shutdown return at once. start wires the communicator's callback to
 * listeners that report actions back through execute, and each action is queued onto a single
 * worker thread, so actions run one at a time in arrival order. start and stop share the instance
 * lock, and shutdown makes any later start a no-op.
 */
package com.dorterix.smk.web.start.container.headless;

import com.dorterix.smk.applet.ProxyCommunicator;
import com.dorterix.smk.web.start.container.common.WebStartContainerConstants;
import com.dorterix.smk.web.start.container.listener.ListenerFactory;
import com.dorterix.smk.web.start.container.service.BuildSettingsService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple service class to run a proxy communicator in headless mode.
 *
 *
 */
public class HeadlessService implements ActionExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(HeadlessService.class);

    private static final HeadlessService INSTANCE = new HeadlessService();

    /**
     * Replaced on each start; stop shuts it down without waiting, so tasks already queued still
     * run and then see a null communicator.
     */
    private ExecutorService executorService;

    private volatile ProxyCommunicator currentCommunicator;

    private boolean shutdown = false;

    private HeadlessService() {
    }

    public static HeadlessService getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (!isCustomerMode()) {
            return;
        }
        if (shutdown) {
            LOGGER.debug("Cannot start headless service. Application is shutting down.");
            return;
        }
        // Callers must stop before starting again; RESET_HEADLESS_MODE follows exactly that order.
        if (currentCommunicator != null) {
            throw new IllegalStateException("A proxy communicator (headless mode) is still running");
        }
        executorService = Executors.newSingleThreadExecutor();
        currentCommunicator = new ProxyCommunicator();
        currentCommunicator.start(new HeadlessClientCallback(ListenerFactory.newListenersForHeadlessCallback(this)));
        LOGGER.info("Headless sync mode started");
    }

    public synchronized void stop() {
        if (!isCustomerMode()) {
            return;
        }
        if (currentCommunicator != null) {
            // The executor is shut down before the communicator, so new submissions are rejected
            // from then on.
            executorService.shutdown();
            currentCommunicator.stop();
            currentCommunicator = null;
            LOGGER.info("Headless sync mode stopped");
        }
    }

    public void shutdown() {
        if (!isCustomerMode()) {
            return;
        }
        // No code clears this flag, so after shutdown the service can only stop, never start
        // again.
        shutdown = true;
        stop();
    }

    /**
     * Not synchronized: the reader threads call this from their listeners, and stop() waits for
     * those threads while it holds the lock. A call made while stopping finds the executor shut
     * down and fails in the reader thread, which then ends.
     */
    @Override
    public void execute(final ActionTypeEnum action, final Object... parameters) {
        executeAction(action, parameters);
    }

    private void executeAction(final ActionTypeEnum action, final Object... parameters) {
        // Actions arriving while no communicator runs are dropped without a log entry, and so are
        // queued actions that find the communicator stopped when their turn comes.
        if (currentCommunicator != null) {
            // Any exception thrown inside the task, such as a missing or non-String first
            // parameter for SELECT_ACTIVE_CARD_READER, is kept in the returned Future, which is
            // discarded, so it is not logged.
            executorService.submit(() -> {
                // Reads the volatile field once so the task keeps one communicator even if stop()
                // clears the field mid-action.
                final ProxyCommunicator communicator = currentCommunicator;
                if (communicator == null) {
                    return;
                }
                LOGGER.debug("Action {} with {} arguments received.",
                        action, (parameters == null ? 0 : parameters.length));
                switch (action) {
                    case SELECT_ACTIVE_CARD_READER:
                        communicator.getProxyService().selectActiveCardReader((String) parameters[0]);
                        break;
                    case SYNCHRONIZE_KEY_RING:
                        communicator.getProxyService().synchronizeKeyRing(WebStartContainerConstants.HEADLESS_SYNC_TOKEN);
                        break;
                    case SYNCHRONIZE_CYLINDER:
                    case SYNCHRONIZE_WALLREADER:
                        communicator.getProxyService().synchronizeCylinder(WebStartContainerConstants.HEADLESS_SYNC_TOKEN);
                        break;
                    // Runs on the worker thread of the executor that stop() shuts down; shutdown
                    // does not interrupt the running task, so start() then builds a fresh executor
                    // and communicator.
                    case RESET_HEADLESS_MODE:
                        HeadlessService.this.stop();
                        HeadlessService.this.start();
                        break;
                    // Unreachable with the current constants, since all five have cases.
                    default:
                        throw new UnsupportedOperationException(String.format("Action %s is not supported", action));
                }
            });
        }
    }

    private boolean isCustomerMode() {
        return BuildSettingsService.getInstance().isCustomerMode();
    }

}
