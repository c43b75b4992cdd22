/*
 * Actions HeadlessService runs; CYLINDER and WALLREADER trigger the same cylinder synchronization.
 */
package com.dorterix.smk.web.start.container.headless;

public enum ActionTypeEnum {

    SELECT_ACTIVE_CARD_READER,
    SYNCHRONIZE_KEY_RING,
    SYNCHRONIZE_CYLINDER,
    SYNCHRONIZE_WALLREADER,
    RESET_HEADLESS_MODE

}
