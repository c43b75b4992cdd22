package com.dorterix.smk.web.start.container.service;

/**
 * Defines possible deployment modes: CUSTOMER or PERSO.
 * <p>
 * The deployment mode is read from the buildSettings.properties file.
 * </p>
 * 
 */
public enum DeploymentModeEnum {
    /**
     * Constant names must match the applet_application_mode value exactly, including case.
     */
    CUSTOMER, PERSO
}
