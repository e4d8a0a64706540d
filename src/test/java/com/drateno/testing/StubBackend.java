/*
 * Runs a BackendServer for one test and exposes its files. start makes a temp data dir, binds the
 * server to port 0 so a free port is chosen, and sets the stub.server system property to its URL;
 * stop clears that property again. writeApp and received share the data dir: one writes the config
 * files the server serves, the other reads the JSON lines the server appended. await is how tests
 * wait, advancing Robolectric's main looper in steps until a condition holds.
 */
package com.drateno.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import stubserver.BackendServer;

/**
 * Starts the backend stand-in on a free port with a fresh data dir and points stub.server at it.
 */
public final class StubBackend {
    public final BackendServer server;
    public final File dataDir;

    private StubBackend(BackendServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static StubBackend start() throws IOException {
        File dataDir = Files.createTempDirectory("backend").toFile();
        // With port 0 the system picks the port, and server.port() then reports the real one.
        BackendServer server = new BackendServer(0, dataDir, new File("stubs/media"));
        // The property is shared by the whole JVM, and stop clears it so a later run does not
        // point at a stopped server.
        System.setProperty("stub.server", "http://127.0.0.1:" + server.port());
        return new StubBackend(server, dataDir);
    }

    public void stop() {
        server.stop();
        System.clearProperty("stub.server");
    }

    /**
     * Writes the config file the stand-in serves for appKey.
     */
    public void writeApp(String appKey, String dataIdentifier, JSONObject data) throws IOException, JSONException {
        // Every file written here has location_identifer L1, TTL 24 and test_list devices d1.
        // Tests that need fields missing write the file themselves.
        JSONObject file = new JSONObject()
                .put("data_identifer", dataIdentifier)
                .put("location_identifer", "L1")
                .put("location_identifer_ttl", "24")
                .put("is_test_model", true)
                .put("device_source", "qa")
                .put("test_list", new JSONObject().put("devices", "d1"))
                .put("data", data);
        Files.write(new File(dataDir, appKey + ".json").toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The JSON lines the stand-in appended to name ("requests.jsonl" or "reports.jsonl").
     */
    public List<JSONObject> received(String name) throws IOException, JSONException {
        List<JSONObject> lines = new ArrayList<>();
        File file = new File(dataDir, name);
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath())) {
                // Each line is parsed as one JSON object, and a line that is not JSON throws
                // JSONException.
                lines.add(new JSONObject(line));
            }
        }
        return lines;
    }

    /**
     * Runs the main looper, its clock moving half a second a turn, until done holds; for at most
     * ten seconds.
     */
    public static void await(BooleanSupplier done) {
        // The 10 s deadline is real time. It is separate from the looper's clock, which moves 500
        // ms per turn.
        long end = System.nanoTime() + 10_000_000_000L;
        // If done already holds on entry, the looper is never run at all.
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Checked right after idling, so a condition met in this turn returns without the
            // timeout check or the 20 ms pause.
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            try {
                // The pause gives background threads, such as HTTP calls, real time to finish
                // before the next turn.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
