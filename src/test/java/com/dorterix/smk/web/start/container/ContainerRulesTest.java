/*
 * Checks the container's rules against the setup that StandIns.start() makes once before any test.
 * It covers how ProxyMessageHandler turns a JSON message into a ProxyService call, which options
 * WebStartContainer.applyCommandLine accepts, how the settings, build settings and string services
 * load and save, and when SslConnection accepts the server certificate. Most tests share the
 * program's singleton services and the file at StandIns.settings, so changes made by one test stay
 * visible to the next. fresh builds separate instances where a test needs a clean state.
 */
package com.dorterix.smk.web.start.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dorterix.smk.StandIns;
import com.dorterix.smk.applet.ProxyService;
import com.dorterix.smk.ssl.ConnectionException;
import com.dorterix.smk.ssl.KeyStoreType;
import com.dorterix.smk.ssl.SslConnection;
import com.dorterix.smk.web.start.container.service.ApplicationSettingsService;
import com.dorterix.smk.web.start.container.service.BuildSettingsService;
import com.dorterix.smk.web.start.container.service.ResourceBundleService;
import com.dorterix.smk.web.start.container.service.ResourceEnum;
import com.dorterix.smk.web.start.container.websocket.ProxyMessageHandler;

class ContainerRulesTest {

    @BeforeAll
    static void start() throws Exception {
        StandIns.start();
    }

    @Test
    void incomingCallsFindTheMethodByNameAndParameterCount() throws Exception {
        final List<String> called = new ArrayList<>();
        // Records each call as its method name plus Arrays.toString of its arguments, such as
        // testCylinder[T, true], and returns null, so the list shows which method and arguments
        // the handler picked.
        final ProxyService service = (ProxyService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProxyService.class},
                (proxy, method, args) -> {
                    called.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        final ProxyMessageHandler handler = new ProxyMessageHandler(service);

        // The same name is sent with one and then with two parameters, because the handler matches
        // on the name and the parameter count together.
        handler.onMessage("{\"methodName\":\"testCylinder\",\"parameters\":[\"T\"]}");
        handler.onMessage("{\"methodName\":\"testCylinder\",\"parameters\":[\"T\",true]}");
        handler.onMessage("{\"methodName\":\"personalizeCylinder\",\"parameters\":[12,\"P\"]}");
        // An unknown name calls nothing: the expected list below has four entries for five
        // messages.
        handler.onMessage("{\"methodName\":\"noSuchMethod\",\"parameters\":[]}");
        handler.onMessage("{\"methodName\":\"selectActiveCardReader\",\"parameters\":[\"Saved Reader\"]}");

        assertEquals(Arrays.asList("testCylinder[T]", "testCylinder[T, true]", "personalizeCylinder[12, P]",
                "selectActiveCardReader[Saved Reader]"), called);
        // The proxy only records the call, yet the name is expected both in the settings service
        // and in its saved JSON.
        assertEquals("Saved Reader", ApplicationSettingsService.getInstance().getCardReaderName());
        assertTrue(Files.readString(StandIns.settings).contains("\"selectedCardReaderName\":\"Saved Reader\""));
    }

    @Test
    void commandLineRefusesBadOptions() throws Exception {
        // An unknown option and an option missing its value both make applyCommandLine return
        // false.
        assertFalse(WebStartContainer.applyCommandLine(new String[] {"--bogus", "x"}));
        assertFalse(WebStartContainer.applyCommandLine(new String[] {"--reader"}));
        // A new temp file has no execute permission, so --notify refuses it and no executable is
        // kept.
        final Path notExecutable = Files.createTempFile(StandIns.dir, "notify", ".sh");
        assertFalse(WebStartContainer.applyCommandLine(new String[] {"--notify", notExecutable.toString()}));
        assertFalse(ApplicationSettingsService.getInstance().hasExecutableToBeNotified());
    }

    @Test
    void readerFromTheCommandLineIsNotSaved() throws Exception {
        ApplicationSettingsService.getInstance().setCardReaderName("Saved Reader");
        // The --reader name overrides the saved one for getCardReaderName and is also kept apart
        // in getReaderDefinedViaCli.
        assertTrue(WebStartContainer.applyCommandLine(new String[] {"--reader", "Cli Reader"}));
        assertEquals("Cli Reader", ApplicationSettingsService.getInstance().getCardReaderName());
        assertEquals("Cli Reader", ApplicationSettingsService.getInstance().getReaderDefinedViaCli());
        // A later save, triggered here by deactivateSound, must still write the saved name and not
        // the command-line one.
        ApplicationSettingsService.getInstance().deactivateSound();
        assertTrue(Files.readString(StandIns.settings).contains("\"selectedCardReaderName\":\"Saved Reader\""));
        // Clears the command-line reader with an empty name. getCardReaderName follows a
        // command-line reader while one is set, so a leftover one would change what the other
        // tests read.
        WebStartContainer.applyCommandLine(new String[] {"--reader", ""});
    }

    @Test
    void emptySettingsFileGivesTheDefaults() throws Exception {
        final ApplicationSettingsService settings = fresh(ApplicationSettingsService.class);
        // An empty file must give the defaults: sound off and an empty reader name.
        settings.initialize(Files.createTempFile(StandIns.dir, "empty", ".json").toFile());
        assertFalse(settings.isSoundActive());
        assertEquals("", settings.getCardReaderName());
    }

    @Test
    void buildSettingsComeFromTheShippedFileOnce() throws Exception {
        assertTrue(BuildSettingsService.getInstance().isCustomerMode());
        assertEquals(47800, BuildSettingsService.getInstance().getLocalServerPort());
        // The shared instance is already initialized, so initializing it again throws.
        assertThrows(IllegalStateException.class, () -> BuildSettingsService.getInstance().initialize());
    }

    @Test
    void stringsComeFromTheLanguageFileWhenOneExists() throws Exception {
        final Locale locale = Locale.getDefault();
        try {
            // German has a language file of its own; French has none and falls back to the English
            // text. The default locale is JVM-wide, so the finally block restores it.
            assertEquals("Beenden", freshStrings(Locale.GERMAN).getString(ResourceEnum.LABEL_EXIT_APPLICATION));
            assertEquals("Exit", freshStrings(Locale.FRENCH).getString(ResourceEnum.LABEL_EXIT_APPLICATION));
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static ResourceBundleService freshStrings(final Locale locale) throws Exception {
        // The service takes no locale argument, so the default locale is set before it
        // initializes.
        Locale.setDefault(locale);
        final ResourceBundleService strings = fresh(ResourceBundleService.class);
        strings.initialize();
        return strings;
    }

    /** A new instance of a singleton service, apart from the one the program uses. */
    private static <T> T fresh(final Class<T> service) throws Exception {
        // getDeclaredConstructor also finds a private no-argument constructor, and setAccessible
        // lets it run, giving an object apart from the one getInstance returns.
        final Constructor<T> constructor = service.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    void backendCertificateMustNameTheHostWhileValidationIsOn() throws Exception {
        final SslConnection valid = new SslConnection(KeyStoreType.JKS, "localhost", 47801, true, null);
        valid.connect(5000);
        assertTrue(valid.isConnected());
        valid.close();
        final ConnectionException refused = assertThrows(ConnectionException.class,
                () -> new SslConnection(KeyStoreType.JKS, "127.0.0.1", 47801, true, null).connect(5000));
        assertTrue(refused.getMessage().contains("CN"));
        final SslConnection unchecked = new SslConnection(KeyStoreType.JKS, "127.0.0.1", 47801, false, null);
        unchecked.connect(5000);
        assertTrue(unchecked.isConnected());
        unchecked.close();
    }
}
