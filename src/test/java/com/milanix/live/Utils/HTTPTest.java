/*
 * Checks the HTTP helper's GET and POST against a local com.sun HttpServer, which is started
 * before each test and stopped after it, and checks NumberHelper's shortening of numbers. The
 * /echo context answers with the request method, the body and a trailing line break, and /missing
 * answers 404. This lets the tests check how bodies are decoded, that line breaks are removed and
 * that failures give null.
 */
package com.milanix.live.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTTPTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            byte[] in = ex.getRequestBody().readAllBytes();
            // For a GET with an empty body this sends "GET:\nend", so the expected "GET:end" shows
            // that the helper drops the line break.
            byte[] out = (ex.getRequestMethod() + ":" + new String(in, StandardCharsets.UTF_8) + "\nend").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        });
        // A length of -1 sends the 404 with no body at all.
        server.createContext("/missing", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() { server.stop(0); }

    @Test
    public void getAndPostReturnTheBodyWithoutLineBreaks() {
        assertEquals("GET:end", HTTP.GET(base + "/echo"));
        assertEquals("POST:直播end", HTTP.POST(base + "/echo", "直播"));
    }

    @Test
    public void failuresGiveNull() {
        assertNull(HTTP.GET(base + "/missing"));
        assertNull(HTTP.POST(base + "/missing", "x"));
        // A string that is not a URL also gives null rather than an exception.
        assertNull(HTTP.GET("not a url"));
    }

    @Test
    public void numbersAreShortenedPastAThousand() {
        assertEquals("1000", NumberHelper.toString(1000));
        assertEquals("1.5k", NumberHelper.toString(1500));
        // 10000 still gets the k form with one decimal; the next unit first appears above it, as
        // 12345 gives 1.2w.
        assertEquals("10.0k", NumberHelper.toString(10000));
        assertEquals("1.2w", NumberHelper.toString(12345));
    }
}
