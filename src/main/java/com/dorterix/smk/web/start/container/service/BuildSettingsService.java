package com.dorterix.smk.web.start.container.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Service to read build properties from file {@value #ENVIRONMENT_CONFIG_FILENAME}. Call
 * {@link BuildSettingsService#initialize()} before using any getter.
 * <p />
 * <b>Important:</b> file with properties must be located at the root of the classpath.
 * 
 */
public class BuildSettingsService {

    private static final String ENVIRONMENT_CONFIG_FILENAME = "buildSettings.properties";
    private static final BuildSettingsService INSTANCE = new BuildSettingsService();
    private final Properties properties = new Properties();

    private DeploymentModeEnum deploymentMode;
    private boolean initialized;

    private BuildSettingsService() {
    }

    /**
     * Returns the singleton instance.
     * 
     * @return instance of {@link BuildSettingsService}.
     */
    public static BuildSettingsService getInstance() {
        return INSTANCE;
    }

    /**
     * Initializes service by loading given configuration file and sanity check it.
     * 
     * @throws IOException
     *             if the given configuration file could not read correctly.
     */
    public void initialize() throws IOException {
        if (this.initialized) {
            throw new IllegalStateException(BuildSettingsService.class.getName() + " is already initialized");
        }
        loadProperties();
        // The mode is parsed once here. An invalid mode makes initialize throw.
        setDeploymentMode();
        // Set last, so any failure above leaves the service uninitialized and all getters
        // throwing.
        this.initialized = true;
    }

    /**
     * @return true if service is running in customer mode.
     */
    public boolean isCustomerMode() {
        checkInitialization();
        return deploymentMode == DeploymentModeEnum.CUSTOMER;
    }

    /**
     * @return true if service is running in perso mode.
     */
    public boolean isPersoMode() {
        checkInitialization();
        return deploymentMode == DeploymentModeEnum.PERSO;
    }

    /**
     * @return the used deployment mode.
     */
    public DeploymentModeEnum getDeploymentMode() {
        checkInitialization();
        return deploymentMode;
    }

    /**
     * @return the local server port.
     */
    public int getLocalServerPort() {
        checkInitialization();
        // Parsed on every call. A missing or non-numeric value throws NumberFormatException.
        return Integer.valueOf(getValue(BuildSettingsEnum.APPLET_LOCAL_SERVER_PORT));
    }

    /**
     * @return the version.
     */
    public String getVersion() {
        checkInitialization();
        // Returns null if the version key is absent.
        return getValue(BuildSettingsEnum.APPLET_VERSION);
    }

    private void loadProperties() throws IOException {
        // Resolved from the classpath root by the class loader. If the resource is missing the
        // stream is null, load throws, and initialize fails.
        try (final InputStream in = getClass().getClassLoader().getResourceAsStream(ENVIRONMENT_CONFIG_FILENAME)) {
            properties.load(in);
        }
        doMinimalSanityCheck();
    }

    private void doMinimalSanityCheck() {
        properties.stringPropertyNames().forEach(k -> {
            if (properties.getProperty(k) == null) {
                throw new IllegalArgumentException(k + " must not be null");
            }
        });
    }

    private void setDeploymentMode() {
        final String modeString = properties.getProperty(BuildSettingsEnum.APPLET_APPLICATION_MODE.getKey());
        // Matches enum names exactly and case-sensitively. For example, "CUSTOMER" matches, but
        // "customer" or a missing key throws.
        for (DeploymentModeEnum mode : DeploymentModeEnum.values()) {
            if (mode.name().equals(modeString)) {
                deploymentMode = mode;
                return;
            }
        }
        throw new IllegalArgumentException("Illegal deployment mode: " + modeString);
    }

    private String getValue(final BuildSettingsEnum buildSettingsEnum) {
        return properties.getProperty(buildSettingsEnum.getKey());
    }

    private void checkInitialization() {
        if (!this.initialized) {
            throw new IllegalStateException(BuildSettingsService.class.getName() + " is not initialized");
        }
    }
}
