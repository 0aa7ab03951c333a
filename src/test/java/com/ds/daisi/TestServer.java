package com.ds.daisi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The stub backend for tests: one per JVM on a free port, which URLConstant reads from the
 * daisi.server property; settings changed with set() go back with restore().
 */
public final class TestServer {

    private static final File SETTINGS = new File("stubs/server/server.properties");
    private static final Properties DEFAULTS = new Properties();
    private static final Set<String> CHANGED = new HashSet<>();
    private static StubServer server;
    private static int port;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            try (Reader in = new FileReader(SETTINGS, StandardCharsets.UTF_8)) {
                DEFAULTS.load(in);
                server = StubServer.start(0, SETTINGS);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            port = server.port();
            System.setProperty("daisi.server", "http://127.0.0.1:" + port + "/");
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; sdk_phone64 Build/AP3A)");
        }
        return server;
    }

    public static void set(String key, String value) {
        CHANGED.add(key);
        get().set(key, value);
    }

    /** Puts back the settings changed with set() and the default trial pay state. */
    public static void restore() {
        for (String key : CHANGED) {
            get().set(key, DEFAULTS.getProperty(key));
        }
        CHANGED.clear();
        get().setPayState(1, Integer.parseInt(DEFAULTS.getProperty("app.OnceTryMinute")));
    }

    /** Runs body with the server stopped, so requests fail to connect; then starts it again. */
    public static void stopped(Runnable body) throws IOException {
        get().stop();
        try {
            body.run();
        } finally {
            server = StubServer.start(port, SETTINGS);
        }
    }

    /** Drives the main looper, where network replies land, until done holds; at most 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
