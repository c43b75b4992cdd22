package com.dorterix.smk.web.start.container.service;

import com.google.gson.Gson;
import com.dorterix.smk.web.start.container.dto.ApplicationSettings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides easy access to application settings.
 *
 */
public class ApplicationSettingsService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationSettingsService.class);
    private static final ApplicationSettingsService INSTANCE = new ApplicationSettingsService();

    private final Gson gson = new Gson();
    private final Object writeLock = new Object();
    /**
     * Becomes true only once initialize completes. Most getters throw until then, but the CLI
     * reader accessors and the executable setter do not check it.
     */
    private boolean initialized;
    private File configFile;
    private File executableToBeNotified;
    /**
     * Holds the last settings that were read or successfully written. Persistent writes replace it
     * only after the file write succeeds.
     */
    private ApplicationSettings cachedSettings;
    /**
     * Non-null only after a non-persistent setCardReaderName call, until a persistent one. It is
     * kept apart from the cached settings, so that no write puts it into the settings file.
     */
    private String readerDefinedViaCli = null;

    private ApplicationSettingsService() {
    }

    /**
     * Returns the singleton instance.
     *
     * @return instance of {@link ApplicationSettingsService}.
     */
    public static ApplicationSettingsService getInstance() {
        return INSTANCE;
    }

    /**
     * Initializes the service with the given config file. If the file
     * does not exist, default settings are written to it.
     *
     * @param configFile the config file.
     */
    public void initialize(final File configFile) {
        // A second call throws rather than switching to another file.
        if (this.initialized) {
            throw new IllegalStateException(ApplicationSettingsService.class.getName() + " is already initialized");
        }
        this.configFile = configFile;
        // Defaults are written first so the read below finds a file. If that write fails, the read
        // also fails and in-memory defaults are used.
        createDefaultConfigIfFileDoesNotExist();
        cachedSettings = readSettings();
        this.initialized = true;
    }

    /**
     * Sets setting "soundActive" to true.
     */
    public void activateSound() {
        checkInitialization();
        synchronized (writeLock) {
            // Changes go to a copy, so a failed write leaves the cached settings untouched. The
            // lock keeps concurrent writers from losing each other's changes.
            final ApplicationSettings applicationSettings = new ApplicationSettings(
                    cachedSettings);
            applicationSettings.setSoundActive(true);
            writeSettings(applicationSettings);
        }
        LOGGER.info("Sound activated");
    }

    /**
     * Sets setting "soundActive" to false.
     */
    public void deactivateSound() {
        checkInitialization();
        synchronized (writeLock) {
            final ApplicationSettings applicationSettings = new ApplicationSettings(
                    cachedSettings);
            applicationSettings.setSoundActive(false);
            writeSettings(applicationSettings);
        }
        LOGGER.info("Sound deactivated");
    }

    /**
     * @return true if "soundActive" is true in settings.
     */
    public boolean isSoundActive() {
        checkInitialization();
        // Reads only the cache. Edits to the file made outside this service are not seen while
        // running.
        final boolean soundActive = cachedSettings.isSoundActive();
        LOGGER.debug("Sound active: {}", soundActive);
        return soundActive;
    }

    /**
     * @return true if a reader has been defined via CLI command.
     */
    public boolean isReaderDefinedViaCli() {
        return readerDefinedViaCli != null;
    }

    /**
     * @return the reader defined via CLI command.
     */
    public String getReaderDefinedViaCli() {
        return readerDefinedViaCli;
    }

    /**
     * Returns the card reader name from settings.
     *
     * @return the card reader.
     */
    public String getCardReaderName() {
        checkInitialization();
        return readerDefinedViaCli != null ? readerDefinedViaCli : cachedSettings.getSelectedCardReaderName();
    }

    /**
     * Sets card reader name and saves it in application settings file.
     *
     * @see #setCardReaderName(String, boolean)
     */
    public void setCardReaderName(final String cardReaderName) {
        setCardReaderName(cardReaderName, true);
    }

    /**
     * Sets card reader name and optionally saves it in application settings file.
     *
     * @param cardReaderName  the new card reader name.
     * @param persistentSetup If true, new name will be persisted,
     *                        otherwise only cached in memory.
     */
    public void setCardReaderName(final String cardReaderName, final boolean persistentSetup) {
        checkInitialization();
        if (persistentSetup) {
            synchronized (writeLock) {
                final ApplicationSettings applicationSettings = new ApplicationSettings(
                        cachedSettings);
                applicationSettings.setSelectedCardReaderName(cardReaderName);
                writeSettings(applicationSettings);
                readerDefinedViaCli = null;
            }
            LOGGER.debug("Card reader name persisted: {}", cardReaderName);
        } else {
            LOGGER.debug("Card reader name changed manually, but not persisted: {}", cardReaderName);
            // Records the name as given on the command line, without touching the cached
            // settings. The stored settings file keeps its previous value.
            readerDefinedViaCli = cardReaderName;
        }
    }

    /**
     * Returns true if executable path is set for application termination.
     */
    public boolean hasExecutableToBeNotified() {
        return executableToBeNotified != null;
    }

    /**
     * Returns the executable file that has to be called when the
     * application is terminated.
     *
     * @see #hasExecutableToBeNotified()
     */
    public File getExecutableToBeNotified() {
        checkInitialization();
        return executableToBeNotified;
    }

    /**
     * Sets executable file that has to be called when the
     * application is terminated.
     * @param executableToBeNotified the executable file.
     * @throws IOException if the file does not exist or can not be executed.
     */
    public void setExecutableToBeNotified(final File executableToBeNotified) throws IOException {
        // A null argument is ignored and leaves any previously set executable in place.
        if (executableToBeNotified == null) {
            return;
        }
        // The path must be an existing regular file that both File.canExecute and
        // Files.isExecutable accept.
        if (!executableToBeNotified.exists()
                || !executableToBeNotified.isFile()
                || !executableToBeNotified.canExecute()
                || !Files.isExecutable(executableToBeNotified.toPath())) {
            throw new IOException("Given file '" + executableToBeNotified.getAbsolutePath() + "' does not exist or can not be executed.");
        }
        this.executableToBeNotified = executableToBeNotified;
    }

    /**
     * Returns list of excluded card readers which will be ignored and never used.
     *
     * @return list of excluded reader prefixes.
     */
    public Set<String> getExcludedCardReaderPrefixes() {
        checkInitialization();
        return cachedSettings.getExcludedCardReaderPrefixes();
    }

    private void createDefaultConfigIfFileDoesNotExist() {
        if (!configFile.exists()) {
            LOGGER.info("Config file does not exist, writing default settings.");
            writeSettings(ApplicationSettings.newDefaultInstance());
        }
    }

    private ApplicationSettings readSettings() {
        try {
            // Any failure, including I/O errors, malformed JSON or an empty file, falls back to
            // defaults instead of failing initialization.
            return Objects.requireNonNull(gson.fromJson(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8),
                    ApplicationSettings.class), "the file is empty");
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't read application settings: {}", e.getMessage());
            LOGGER.error("Using default settings");
            return ApplicationSettings.newDefaultInstance();
        }
    }

    private void writeSettings(final ApplicationSettings applicationSettings) {
        try {
            // Replaces the whole file. On failure the error is only logged and the cache keeps its
            // old value, so callers cannot tell that the write failed.
            Files.write(configFile.toPath(),
                gson.toJson(applicationSettings).getBytes(StandardCharsets.UTF_8));
            cachedSettings = applicationSettings;
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't write application settings: {}", e.getMessage());
        }
    }

    private void checkInitialization() {
        if (!this.initialized) {
            throw new IllegalStateException(ApplicationSettingsService.class.getName() + " is not initialized");
        }
    }

}
