package com.dorterix.smk.applet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the configuration related to the backend by reading from the properties file.
 */
public class PropertyBackendConnectionConfiguration implements BackendConnectionConfiguration {
	
	private static final Logger logger = LoggerFactory.getLogger(PropertyBackendConnectionConfiguration.class);
	
	private final int port;
	private final int alternativePort;
	private final boolean performHostnameValidation;

	/**
	 * Validation runs before parsing, so a missing or non-numeric port fails with an
	 * IllegalStateException that names the property instead of a bare NumberFormatException.
	 */
	public PropertyBackendConnectionConfiguration() {
		Properties props = loadProperties();
		validatePorts(props);
		performHostnameValidation = readBooleanProperty(props, "perform_hostname_validation");
		port = Integer.parseInt(props.getProperty("backend_port"));
		alternativePort = Integer.parseInt(props.getProperty("backend_alternative_port"));
	}

	/**
	 * Both keys must be present before either is parsed, and the primary is checked first, so only
	 * the first missing key is reported. Only integer syntax is checked: "8443" passes, "84a3"
	 * fails.
	 */
	private void validatePorts(Properties props) {
		// Validate the primary port number.
		if (!props.containsKey("backend_port")) {
			throw new IllegalStateException(
					"The properties file: " + props + " does not contain the required property `backend_port`");
		} else if (!props.containsKey("backend_alternative_port")) {
			// Validate the secondary port number.
			throw new IllegalStateException(
					"The properties file: " + props + " does not contain the required property `backend_alternative_port`");
		}
		try {
			// Parse and validate the primary port as an integer value.
			Integer.parseInt(props.getProperty("backend_port"));
		} catch (NumberFormatException e) {
			logger.error("Cannot parse port number from properties", e);
			throw new IllegalStateException(
					"The properties file: " + props + " provides an invalid value `" + props.getProperty("backend_port")
							+ "` for the required property`backend_port`",
					e.getCause());
		}
		try {
			// Parse and validate the secondary port as an integer value.
			Integer.parseInt(props.getProperty("backend_alternative_port"));
		} catch (NumberFormatException e) {
			logger.error("Cannot parse port number from properties", e);
			throw new IllegalStateException("The properties file: " + props + " provides an invalid value `"
					+ props.getProperty("backend_alternative_port") + "` for the required property`backend_alternative_port`", e.getCause());
		}
	}

	/**
	 * Loads the properties file "endpoint.properties".
	 * 
	 * @return properties from the endpoint properties file.
	 */
	private Properties loadProperties() {
		// Resolved through the class loader, so the name is relative to the classpath root.
		Properties props = new Properties();
		try (InputStream is = getClass().getClassLoader().getResourceAsStream("endpoint.properties")) {
			props.load(is);
		} catch (IOException e) {
			throw new IllegalArgumentException("Required properties file 'endpoint.properties' could not be loaded:", e.getCause());
		}
		return props;
	}

	/**
	 * Returns the primary backend port.
	 * 
	 * @return the port
	 */
	@Override
	public int getPort() {
		return port;
	}

	/**
	 * Returns the secondary backend port.
	 * 
	 * @return the port
	 */
	@Override
	public int getAlternativePort() {
		return alternativePort;
	}

	/**
	 * True if the hostname should be verified and false otherwise.
	 * 
	 * @return true if the hostname should be verified
	 */
	@Override
	public boolean getPerformHostnameValidation() {
		return performHostnameValidation;
	}

	/**
	 * Reads a boolean property.
	 * 
	 * @param p
	 *            the properties file.
	 * @param key
	 *            the configured key.
	 * @return the boolean value of the key in the properties file or true if not present.
	 */
	private static boolean readBooleanProperty(final Properties p, final String key) {
		final String valueAsString = p.getProperty(key);
		// A missing key defaults to true. Any value other than "true" in any case gives false,
		// e.g. "yes" gives false.
		return valueAsString == null ? true : Boolean.parseBoolean(valueAsString);
	}
}
