package com.dorterix.smk.web.start.container.service;

/**
 * Build settings that have to be defined via property file.
 * 
 */
public enum BuildSettingsEnum {

    APPLET_APPLICATION_MODE("applet_application_mode"),
    APPLET_LOCAL_SERVER_PORT("applet_local_server_port"),
    APPLET_VERSION("applet_version");

    /**
     * This lowercase string is the key in the properties file. The constant name is not used for
     * lookup.
     */
    private final String key;

    private BuildSettingsEnum(final String key) {
        this.key = key;
    }

    /**
     * Returns the key of the build setting. Used as property key.
     * 
     * @return key of the build setting.
     */
    public String getKey() {
        return key;
    }
}
