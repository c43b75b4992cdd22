/*
 * Boots the local program in a fixed order and exits with a code specific to the stage that
 * failed. It first loads the build settings, the strings and the user settings file, then writes
 * the command-line options into those settings. Next it starts a loopback-only Tomcat serving one
 * websocket endpoint, and last it adds the tray icon, a shutdown hook and headless mode. The
 * endpoint hands each opened session to ConnectionService, which admits one at a time, and hands
 * each closing session back to it to stop its communicator.
 */
package com.dorterix.smk.web.start.container;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.websocket.CloseReason;
import javax.websocket.DeploymentException;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.Session;
import javax.websocket.server.ServerContainer;
import javax.websocket.server.ServerEndpointConfig;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.LifecycleState;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.websocket.server.WsSci;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.dorterix.smk.web.start.container.common.ExitCodeConstants;
import com.dorterix.smk.web.start.container.common.OSTypeEnum;
import com.dorterix.smk.web.start.container.common.WebStartContainerUtils;
import com.dorterix.smk.web.start.container.headless.HeadlessService;
import com.dorterix.smk.web.start.container.service.ApplicationSettingsService;
import com.dorterix.smk.web.start.container.service.BuildSettingsService;
import com.dorterix.smk.web.start.container.service.ConnectionService;
import com.dorterix.smk.web.start.container.service.ResourceBundleService;
import com.dorterix.smk.web.start.container.systemtray.AwtSystemTray;
import com.dorterix.smk.web.start.container.systemtray.SwingSystemTray;

/**
 * Starts the container: settings and strings, the local websocket server the web UI connects
 * to, the tray icon and headless mode.
 */
public final class WebStartContainer {

    private static final Logger LOGGER = LoggerFactory.getLogger(WebStartContainer.class);

    /**
     * Printed to standard error whenever applyCommandLine returns false, just before exiting with
     * the argument error code.
     */
    static final String USAGE = "Usage: [--reader <card reader name>] [--notify <executable run after a key ring sync>]";

    /**
     * The settings file in the user's home folder, created with defaults when absent.
     */
    static final String SETTINGS_FILE_NAME = ".smk-web-start-container.json";

    private WebStartContainer() {
    }

    /**
     * Each stage ends in System.exit on failure, and System.exit does not return, so no later
     * stage runs after an earlier one has failed.
     */
    public static void main(final String[] args) {
        try {
            BuildSettingsService.getInstance().initialize();
            ResourceBundleService.getInstance().initialize();
            // Must follow the two initializations above and come before applyCommandLine, because
            // the options are stored through this service; the file is placed in the folder named
            // by the user.home property.
            ApplicationSettingsService.getInstance().initialize(new File(System.getProperty("user.home"), SETTINGS_FILE_NAME));
        } catch (Exception e) {
            LOGGER.error("Couldn't initialize the settings", e);
            System.exit(ExitCodeConstants.UNHANDLED_EXCEPTION);
        }
        // Runs only after the settings have loaded, so the command-line values are applied on top
        // of what the settings file held.
        if (!applyCommandLine(args)) {
            System.err.println(USAGE);
            System.exit(ExitCodeConstants.CLI_ARGUMENT_ERROR);
        }
        try {
            // The port comes from the build settings; no command-line option changes it.
            startServer(BuildSettingsService.getInstance().getLocalServerPort());
        } catch (Exception e) {
            LOGGER.error("Couldn't start the local server", e);
            System.exit(ExitCodeConstants.TOMCAT_STARTUP_ERROR);
        }
        try {
            addSystemTray();
            // The hook runs when the JVM exits, including through System.exit or a termination
            // signal, and shuts down the connection service before the headless service. It is
            // registered only after the server and tray have started, so an exit in an earlier
            // stage does not run it.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                ConnectionService.getInstance().shutdown();
                HeadlessService.getInstance().shutdown();
            }));
            // Started last, after the hook is registered, so the hook covers its shutdown once it
            // is running.
            HeadlessService.getInstance().start();
        } catch (Exception e) {
            LOGGER.error("Couldn't start", e);
            System.exit(ExitCodeConstants.UNHANDLED_EXCEPTION);
        }
    }

    /**
     * Takes the options into the settings. False for an unknown option, a missing value or an
     * executable that cannot be run.
     */
    static boolean applyCommandLine(final String[] args) {
        // Options come in name/value pairs, so the index moves by two. For example, with
        // ["--reader","R1","--notify"] the reader is set at index 0, then at index 2 the check 3
        // >= 3 returns false, although the reader has already been applied. An empty array returns
        // true with nothing changed, and a repeated option is applied again with its later value.
        for (int i = 0; i < args.length; i += 2) {
            if (i + 1 >= args.length) {
                return false;
            }
            if ("--reader".equals(args[i])) {
                ApplicationSettingsService.getInstance().setCardReaderName(args[i + 1], false);
            } else if ("--notify".equals(args[i])) {
                try {
                    ApplicationSettingsService.getInstance().setExecutableToBeNotified(new File(args[i + 1]));
                } catch (IOException e) {
                    System.err.println(e.getMessage());
                    return false;
                }
            } else {
                // Any other token in a name position is refused, including a value shifted into
                // that position by a missing option name.
                return false;
            }
        }
        return true;
    }

    /**
     * Serves the web UI endpoint on localhost only.
     */
    static Tomcat startServer(final int port) throws IOException, LifecycleException {
        final Tomcat tomcat = new Tomcat();
        // A fresh temporary folder on each start serves as Tomcat's working base, so separate runs
        // do not share working files.
        tomcat.setBaseDir(Files.createTempDirectory("smk-web-start-container").toString());
        tomcat.setHostname("localhost");
        tomcat.setPort(port);
        // Binding the connector to the loopback address, not just naming the host, is what stops
        // other machines from connecting.
        tomcat.getConnector().setProperty("address", "localhost");
        // A root context with no document base, so nothing is served from disk.
        final Context context = tomcat.addContext("", null);
        // The websocket upgrade runs as a filter, and filters run only for a request that maps to
        // a servlet.
        Tomcat.addServlet(context, "default", new HttpServlet() {
            private static final long serialVersionUID = 1L;
        });
        context.addServletMappingDecoded("/", "default");
        // WsSci installs Tomcat's websocket support and stores the ServerContainer under the
        // attribute read below; the endpoint initializer is added after it so that the attribute
        // is already set when it runs.
        context.addServletContainerInitializer(new WsSci(), null);
        context.addServletContainerInitializer((classes, servletContext) -> {
            final ServerContainer container = (ServerContainer) servletContext.getAttribute(ServerContainer.class.getName());
            try {
                container.addEndpoint(ServerEndpointConfig.Builder.create(WebUiEndpoint.class, "/").build());
            } catch (DeploymentException e) {
                // The initializer may throw only ServletException, so the deployment failure is
                // wrapped and surfaces as a startup failure of the context.
                throw new ServletException(e);
            }
        }, null);
        tomcat.start();
        // A port already in use can leave the connector short of STARTED without tomcat.start
        // throwing, so the state is checked here and the server is stopped before the failure is
        // reported.
        if (tomcat.getConnector().getState() != LifecycleState.STARTED) {
            tomcat.stop();
            throw new LifecycleException("Port " + port + " could not be opened");
        }
        LOGGER.info("Web UI endpoint listening on ws://localhost:{}/", port);
        // main ignores the returned instance; it is returned so another caller can stop the
        // server.
        return tomcat;
    }

    private static void addSystemTray() {
        if (!java.awt.SystemTray.isSupported()) {
            LOGGER.warn("No system tray on this desktop, running without tray icon");
            return;
        }
        // macOS gets the AWT tray and every other system gets the Swing one; both take the icon
        // path chosen for the current OS.
        if (WebStartContainerUtils.getOsType() == OSTypeEnum.OSX) {
            new AwtSystemTray().add(WebStartContainerUtils.getIconFilePathByOsType());
        } else {
            new SwingSystemTray().add(WebStartContainerUtils.getIconFilePathByOsType());
        }
    }

    /**
     * One web UI connection at a time: ConnectionService refuses any other, which is then closed.
     */
    public static final class WebUiEndpoint extends Endpoint {

        @Override
        public void onOpen(final Session session, final EndpointConfig config) {
            try {
                // A refused session is closed right away; a failure to close it is only logged at
                // debug level, because the refusal itself was already logged as a warning.
                ConnectionService.getInstance().registerConnection(session);
            } catch (ConnectionAlreadyEstablishedException | ServiceShutdownException e) {
                LOGGER.warn(e.getMessage());
                try {
                    session.close();
                } catch (IOException closeError) {
                    LOGGER.debug("Couldn't close refused session {}", session.getId(), closeError);
                }
            }
        }

        @Override
        public void onClose(final Session session, final CloseReason closeReason) {
            // Runs for sessions closed by the refusal in onOpen as well as for the admitted one.
            ConnectionService.getInstance().stopCommunicator(session);
        }
    }
}
