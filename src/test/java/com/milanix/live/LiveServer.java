package com.milanix.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milanix.sdk.APIv2;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.JsonServer;

/** Starts the stand-in JSON server on 127.0.0.1 for a test class and points APIv2 at it. */
public abstract class LiveServer {
    protected static JsonServer server;

    @BeforeClass
    public static void startServer() {
        server = JsonServer.start(0);
        System.setProperty("milanix.api", "http://127.0.0.1:" + server.port() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.close();
        System.clearProperty("milanix.api");
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Logs a seeded user in as the log-in screen does. */
    public static void logIn(String mobile) {
        APIv2.getInstance().loginV2("mobile", mobile, "123456");
        ApplicationLive.getInstance().initUser();
    }
}
