package com.milanix.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milanix.sdk.APIv2;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.JsonServer;
import standin.WeixinApi;

/** Starts the stand-in JSON server and WeChat web API on 127.0.0.1 for a test class and points APIv2 and AuthWeixin at them. */
public abstract class LiveServer {
    protected static JsonServer server;
    private static WeixinApi weixin;

    @BeforeClass
    public static void startServer() {
        server = JsonServer.start(0);
        System.setProperty("milanix.api", "http://127.0.0.1:" + server.port() + "/");
        weixin = WeixinApi.start(0);
        System.setProperty("weixin.api", "http://127.0.0.1:" + weixin.port());
    }

    @AfterClass
    public static void stopServer() {
        server.close();
        System.clearProperty("milanix.api");
        weixin.close();
        System.clearProperty("weixin.api");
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
