/*
 * Runs the program as a separate JVM process and checks it from outside through log files, its
 * websocket port and its exit code. It uses the readers file and shell scripts placed in a
 * temporary directory. start() in @BeforeAll prepares that directory, the settings file, the
 * logging scripts named paplay and notify and the reader list, then launches the main process. The
 * ordered tests share that one process and its logs, so each test relies on the state the one
 * before left, such as the key card the third test puts back.
 */
package com.dorterix.smk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The program started as its users start it, in a process of its own, with the stand-in reader and
 * the stand-in backend: headless mode, the command line, the websocket endpoint and sounds.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProgramTest {

    /**
     * Temporary directory inside StandIns.dir that serves as the program's home, the first PATH
     * entry, and the place of every script, log and readers file.
     */
    private static Path dir;
    /**
     * The first process, started in start(); its output goes to program0.log, which the second and
     * third tests read.
     */
    private static Process program;
    /**
     * Every process started, in start order; its size names the next log file, and all are
     * destroyed after the tests.
     */
    private static final List<Process> processes = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // Sets up the shared services and backend; StandIns.start returns at once when another
        // test class has already done so.
        StandIns.start();
        dir = Files.createTempDirectory(StandIns.dir, "program");
        // Written into the directory passed as user.home, with sound switched on; the first test
        // expects a sound in sounds.log.
        Files.writeString(dir.resolve(".smk-web-start-container.json"),
                "{\"soundActive\":true,\"selectedCardReaderName\":\"\",\"excludedCardReaderPrefixes\":[\"Microsoft UICC\"]}");
        // paplay is found by name through PATH, which start puts this directory ahead of, while
        // notify is passed by full path with --notify.
        script("paplay", "sounds.log");
        script("notify", "notified.log");
        // One reader holding a key card; the third test swaps the card and then puts this one
        // back.
        readers("Program Reader", "keycard 0B00000001");
        // The main process chooses its reader by name and reports cards through the notify script.
        program = start(null, "--reader", "Program Reader", "--notify", dir.resolve("notify").toString());
    }

    @AfterAll
    static void stop() {
        processes.forEach(Process::destroy);
    }

    private static void script(final String name, final String log) throws Exception {
        final Path script = dir.resolve(name);
        // The script appends its arguments, joined by spaces, as one line to the log, so each call
        // of the command leaves one line.
        Files.writeString(script, "#!/bin/sh\necho \"$@\" >> " + dir.resolve(log) + "\n");
        // Without the execute bits the program could not run the script.
        Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwxr-xr-x"));
    }

    private static void readers(final String name, final String card) throws Exception {
        // StandIns.readers replaces the file with one atomic move, so a reader never sees it half
        // written.
        StandIns.readers(dir.resolve("readers.properties"), name, card);
    }

    /** Starts the program; classpathFirst goes ahead of its resources when given. */
    private static Process start(final Path classpathFirst, final String... args) throws Exception {
        // Same Java as the tests; the security properties and TerminalFactory type point
        // javax.smartcardio at the StandInReader type, which reads its readers from the
        // standin.readers file. Putting classpathFirst ahead of the test classpath lets its files
        // shadow resources of the same name.
        final List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-Duser.home=" + dir, "-Djava.awt.headless=true", "-Dorg.slf4j.simpleLogger.defaultLogLevel=info",
                "-Djava.security.properties=stubs/reader.security", "-Djavax.smartcardio.TerminalFactory.DefaultType=StandInReader",
                "-Dstandin.readers=" + dir.resolve("readers.properties"),
                "-cp", (classpathFirst == null ? "" : classpathFirst + File.pathSeparator) + System.getProperty("java.class.path"),
                "com.dorterix.smk.web.start.container.WebStartContainer"));
        command.addAll(Arrays.asList(args));
        // Output and errors go to one log named after the process's index: program0.log for the
        // first, program1.log for the next.
        final ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(dir.resolve("program" + processes.size() + ".log").toFile());
        // This is what makes a call of paplay reach the script written by script().
        builder.environment().put("PATH", dir + File.pathSeparator + System.getenv("PATH"));
        final Process process = builder.start();
        processes.add(process);
        return process;
    }

    /** Waits until the file exists and its text passes the check. */
    private static String await(final String file, final Predicate<String> check) throws Exception {
        final Path path = dir.resolve(file);
        // 300 tries 100 ms apart give about 30 seconds.
        for (int i = 0; i < 300; i++) {
            if (Files.exists(path) && check.test(Files.readString(path))) {
                // Read again, so the returned text contains at least what passed the check.
                return Files.readString(path);
            }
            Thread.sleep(100);
        }
        // fail always throws; its generic return type only lets the method end with return.
        return fail(file + " never passed: " + (Files.exists(path) ? Files.readString(path) : "absent"));
    }

    private static int count(final String text, final String part) {
        // The limit -1 keeps trailing empty strings, so there is one more piece than there are
        // matches: splitting "a x b x" on "x" gives three pieces, count 2. part is a regular
        // expression, which works here because the phrases have no special characters.
        return text.split(part, -1).length - 1;
    }

    @Test
    @Order(1)
    void headlessModeSynchronizesTheCommandLineReadersKeyCardNotifiesAndSounds() throws Exception {
        // echo prints the notify arguments on one line: the card number in hex and the same number
        // in decimal, 0x0B00000001 = 11 × 2^32 + 1 = 47244640257.
        assertEquals("0x0B00000001 47244640257\n", await("notified.log", text -> !text.isEmpty()));
        assertTrue(await("sounds.log", text -> !text.isEmpty()).contains("service-login.ogg"));
    }

    @Test
    @Order(2)
    void oneWebUiConnectionAtATimeAndHeadlessModeAfterIt() throws Exception {
        // The main process listens on 47800; the perso process started later gets 47810 from its
        // build settings.
        final Client first = new Client(47800);
        // The first connection takes over from headless mode and gets the reader list, with each
        // reader as an object whose name comes first.
        assertTrue(first.next().startsWith("{\"methodName\":\"cardReaderListChanged\",\"parameters\":[{\"readerName\":\"Program Reader\""));
        final Client second = new Client(47800);
        // A second connection while one is open is refused with 327, which ApduRulesTest ties to
        // APPLET_CONNECTION_IS_ALREADY_ESTABLISHED, and is then closed.
        assertEquals("{\"methodName\":\"error\",\"parameters\":[327]}", second.next());
        assertEquals("closed", second.next());
        first.session.close();
        // Headless mode starts again once the web UI leaves; this is the second time it is logged
        // since launch.
        await("program0.log", text -> count(text, "Headless sync mode started") == 2);
    }

    @Test
    @Order(3)
    void headlessModeRestartsWhenItCannotConnectToTheCard() throws Exception {
        // An unreadable card makes the headless connection fail, so headless mode starts over and
        // an error sound plays.
        readers("Program Reader", "unreadable 0B00000002");
        await("program0.log", text -> count(text, "Headless sync mode started") >= 3);
        assertTrue(await("sounds.log", text -> text.contains("dialog-error.ogg")).contains("dialog-error.ogg"));
        // Put the key card back for the later tests, which share this process.
        readers("Program Reader", "keycard 0B00000001");
    }

    @Test
    @Order(4)
    void persoModeSendsPlainReaderNames() throws Exception {
        final Path perso = Files.createDirectories(dir.resolve("perso"));
        // Put first on the classpath, this buildSettings.properties takes precedence over the
        // program's own and switches it to PERSO mode on port 47810.
        Files.writeString(perso.resolve("buildSettings.properties"),
                "applet_application_mode=PERSO\napplet_local_server_port=47810\napplet_version=1.0.0\n");
        start(perso);
        Client client = null;
        // The new process needs time to open its port: about 100 tries 200 ms apart, after which
        // the last failure is rethrown.
        for (int i = 0; client == null; i++) {
            try {
                client = new Client(47810);
            } catch (Exception notYetStarted) {
                if (i > 100) {
                    throw notYetStarted;
                }
                Thread.sleep(200);
            }
        }
        // In perso mode the reader list is plain name strings, not the objects the second test
        // received.
        assertEquals("{\"methodName\":\"cardReaderListChanged\",\"parameters\":[\"Program Reader\"]}", client.next());
    }

    @Test
    @Order(5)
    void badCommandLineEndsWithItsExitCode() throws Exception {
        // A separate process with an unknown option, logged to its own file.
        final Process bad = start(null, "--bogus");
        assertTrue(bad.waitFor(30, TimeUnit.SECONDS));
        // The unknown option ends that process with code 3 within 30 seconds.
        assertEquals(3, bad.exitValue());
        assertTrue(program.isAlive());
    }

    /** A web UI connection that collects what it receives, "closed" when it is closed. */
    static final class Client extends Endpoint {

        /**
         * Filled from the websocket container's threads and drained by next() on the test thread.
         */
        private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        private final Session session;

        Client(final int port) throws Exception {
            // connectToServer returns once the handshake is done; messages arriving after onOpen
            // are already being queued.
            session = ContainerProvider.getWebSocketContainer()
                    .connectToServer(this, ClientEndpointConfig.Builder.create().build(), URI.create("ws://localhost:" + port + "/"));
        }

        @Override
        public void onOpen(final Session session, final EndpointConfig config) {
            // Registered in onOpen, so every text message from the first one on lands in the
            // queue.
            session.addMessageHandler(new MessageHandler.Whole<String>() {
                @Override
                public void onMessage(final String message) {
                    received.add(message);
                }
            });
        }

        @Override
        public void onClose(final Session session, final CloseReason closeReason) {
            // Marks the close in the same queue, so a test sees it after the messages that came
            // before it, as the second test does for the refused connection.
            received.add("closed");
        }

        String next() throws InterruptedException {
            // Waits up to 30 seconds and fails the test rather than returning null.
            final String message = received.poll(30, TimeUnit.SECONDS);
            return message != null ? message : fail("Nothing received");
        }
    }
}
