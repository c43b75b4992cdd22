package com.dorterix.smk.web.start.container.common;

/**
 * Constants used in SMK Web Start Container
 *
 */
public class WebStartContainerConstants {

    /**
     * Method name to request card reader selection
     */
    public static final String SELECT_ACTIVE_CARD_READER = "selectActiveCardReader";

    /**
     * Token to use when synchronizing in headless mode
     */
    public static final String HEADLESS_SYNC_TOKEN = "TCWAWD7AHFCKQT7K6GVX";
}
