package com.dorterix.smk;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.dorterix.smk.applet.ClientCallback;
import com.dorterix.smk.web.start.container.service.ApplicationSettingsService;
import com.dorterix.smk.web.start.container.service.BuildSettingsService;
import com.dorterix.smk.web.start.container.service.ResourceBundleService;

import standin.backend.StandInBackend;

/**
 * Test helper: the program's services initialized once per test run, the stand-in backend on the
 * ports of endpoint.properties and the stand-in readers file.
 */
public final class StandIns {

    public static Path dir;
    public static Path readers;
    public static Path settings;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (dir != null) {
            return;
        }
        dir = Files.createTempDirectory("smk-test");
        readers = dir.resolve("readers.properties");
        settings = dir.resolve("settings.json");
        System.setProperty("standin.readers", readers.toString());
        readers();
        BuildSettingsService.getInstance().initialize();
        ResourceBundleService.getInstance().initialize();
        ApplicationSettingsService.getInstance().initialize(settings.toFile());
        new StandInBackend("stubs/backend.jks", 47801, 47802);
    }

    /** Writes the readers file: pairs of reader name and card text. */
    public static void readers(final String... nameAndCard) throws Exception {
        readers(readers, nameAndCard);
    }

    /** Replaces the file in one step, so that a reader polling it never sees it half written. */
    public static void readers(final Path file, final String... nameAndCard) throws Exception {
        final List<String> lines = new ArrayList<>();
        for (int i = 0; i < nameAndCard.length; i += 2) {
            lines.add("reader." + (i / 2 + 1) + ".name=" + nameAndCard[i]);
            lines.add("reader." + (i / 2 + 1) + ".card=" + nameAndCard[i + 1]);
        }
        final Path written = Files.write(file.resolveSibling(file.getFileName() + ".new"), lines);
        Files.move(written, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Records each call the program makes into the web UI. */
    public static final class Calls implements ClientCallback {

        private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

        @Override
        public void callMethod(final String methodName, final Object... args) {
            final Object[] call = new Object[args.length + 1];
            call[0] = methodName;
            System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
        }

        @Override
        public void invalidate() {
        }

        public void clear() {
            calls.clear();
        }

        /** The parameters of the next call of this method; calls of others before it are skipped. */
        public Object[] await(final String methodName) throws InterruptedException {
            final long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                final Object[] call = calls.poll(100, TimeUnit.MILLISECONDS);
                if (call != null && call[0].equals(methodName)) {
                    return Arrays.copyOfRange(call, 1, call.length);
                }
            }
            return fail("No call of " + methodName);
        }
    }
}
