/*
 * Receives headless actions from listeners; HeadlessService implements it and queues each action.
 */
package com.dorterix.smk.web.start.container.headless;

public interface ActionExecutor {

    void execute(final ActionTypeEnum action, final Object... parameters);

}
