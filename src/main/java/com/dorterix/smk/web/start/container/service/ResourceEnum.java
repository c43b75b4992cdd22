/*
 * Maps each menu label and URL used by the tray menus to its key in the strings properties file;
 * ResourceBundleService.getString reads the key through getKey.
 */
package com.dorterix.smk.web.start.container.service;

/**
 * Enum based ID representation of the available string resources.
 */
public enum ResourceEnum
{
    AIRKEY_URL( "airkey.url" ),
    ABOUT_AIRKEY_URL( "about.airkey.url" ),
    LABEL_OPEN_AIRKEY_SITE( "label.open.airkey.site" ),
    LABEL_ACTIVATE_SOUND( "label.activate.sound" ),
    LABEL_DEACTIVATE_SOUND( "label.deactivate.sound" ),
    LABEL_ABOUT_AIRKEY( "label.about.airkey" ),
    LABEL_EXIT_APPLICATION( "label.exit.application" );

    private final String key;

    ResourceEnum( final String key )
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }
}
