// Stand-in for WeChat's web sign-in API (an outside service; the app finds it through the system property
// weixin.api): on 127.0.0.1, GET /sns/oauth2/access_token exchanges a sign-in code that the WeChat SDK
// stand-in issued (once, through WXAPIFactory.exchangeCode) for an access token, and GET /sns/userinfo
// gives that token's user (the stand-in account wechat.account). Other codes and tokens get an errcode.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WeixinApi {
    private final HttpServer mHttp;
    private final Map<String, String[]> mTokens = new HashMap<>();

    public static WeixinApi start(int port) {
        try {
            return new WeixinApi(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private WeixinApi(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/sns/", this::handle);
        mHttp.start();
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    public void close() {
        mHttp.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : (raw == null ? "" : raw).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        // Unlike WeChat, any other path under /sns/ is answered as /sns/userinfo, and the appid,
        // secret, grant_type and openid parameters that WeChat requires are never checked.
        boolean exchange = ex.getRequestURI().getPath().endsWith("/oauth2/access_token");
        String[] u = exchange ? WXAPIFactory.exchangeCode(q.getOrDefault("code", "")) : mTokens.get(q.getOrDefault("access_token", ""));
        JsonObject r = new JsonObject();
        if (u == null) {
            r.addProperty("errcode", exchange ? 40029 : 40001);
            r.addProperty("errmsg", exchange ? "invalid code" : "invalid credential");
        } else if (exchange) {
            // These tokens never expire, despite the expires_in of 7200 that WeChat enforces, and
            // the refresh_token is never stored.
            String token = UUID.randomUUID().toString();
            mTokens.put(token, u);
            r.addProperty("access_token", token);
            r.addProperty("expires_in", 7200);
            r.addProperty("refresh_token", UUID.randomUUID().toString());
            r.addProperty("openid", u[0]);
            r.addProperty("scope", "snsapi_userinfo");
        } else {
            r.addProperty("openid", u[0]);
            r.addProperty("nickname", u[1]);
            r.addProperty("headimgurl", u[2]);
            r.addProperty("sex", u[3]);
            r.addProperty("city", u[4]);
            r.addProperty("unionid", u[0]);
        }
        byte[] out = r.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }
}
