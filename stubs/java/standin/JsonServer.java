// Stand-in for the JSON server of com.milanix.sdk.APIv2: answers POST /<method> (a form) with
// {"code": n, ...} on 127.0.0.1, from in-memory state seeded from stubs/data/milanix_api.json
// (folder: system property standin.data). What one call writes the next reads. Logins give a
// session token; SMS codes are printed to stdout (seeded numbers get their seeded code); WeChat
// orders are made for the goods (their payment is the WeChat SDK stand-in's, which answers unpaid). Publish addresses point at standin.rtmp (host:port);
// a saved record plays from /vod/ID there (the player stand-in gives such sources a length). The
// seeded lives on air get chat groups in the Hyphenate stand-in, owned by "standin.host".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class JsonServer {
    private static final EMClient sHost = new EMClient();
    private final HttpServer mHttp;
    private final JsonObject mSeed;
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final Set<String> mFollows = new HashSet<>(); // "fan\tidol"
    private final List<JsonObject> mLives = new ArrayList<>();
    private final Map<Integer, Set<String>> mLookers = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, Integer> mCodes = new HashMap<>(); // SMS codes sent, by number
    private final Map<String, byte[]> mPictures = new HashMap<>();
    private final Random mRandom = new Random();
    private int mLastId, mLastUser = 10000;

    public static JsonServer start(int port) {
        try {
            return new JsonServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonServer(int port) throws IOException {
        File f = new File(System.getProperty("standin.data", "stubs/data"), "milanix_api.json");
        mSeed = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : mSeed.getAsJsonArray("users")) {
            JsonObject u = newUser(e.getAsJsonObject().get("username").getAsString());
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) u.add(kv.getKey(), kv.getValue());
            u.addProperty("isnew", 0);
        }
        for (JsonElement e : mSeed.getAsJsonArray("follows")) {
            mFollows.add(e.getAsJsonArray().get(0).getAsString() + "\t" + e.getAsJsonArray().get(1).getAsString());
        }
        for (JsonElement e : mSeed.getAsJsonArray("lives")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.addProperty("playurl", l.get("playurl").getAsString().replace("{rtmp}", rtmp()));
            l.addProperty("groupid", "on".equals(s(l, "status")) ? hostGroup(s(l, "title")) : "");
            mLives.add(l);
            mLastId = Math.max(mLastId, l.get("liveid").getAsInt());
        }
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/", this::handle);
        mHttp.start();
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    public void close() {
        mHttp.stop(0);
    }

    private static String rtmp() {
        return System.getProperty("standin.rtmp", "127.0.0.1:1935");
    }

    private static String hostGroup(String title) {
        try {
            sHost.createAccount("standin.host", "standin");
        } catch (HyphenateException e) {
            // made by an earlier start
        }
        sHost.login("standin.host", "standin", new EMCallBack() {
            @Override public void onSuccess() {}
            @Override public void onError(int code, String error) {}
            @Override public void onProgress(int progress, String status) {}
        });
        EMGroupManager.EMGroupOptions o = new EMGroupManager.EMGroupOptions();
        o.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
        o.maxUsers = 500000;
        try {
            return sHost.groupManager().createGroup(title, "", new String[0], "", o).getGroupId();
        } catch (HyphenateException e) {
            return "";
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        if (path.startsWith("/head/")) {
            out = mPictures.get(path.substring(6));
        } else {
            Map<String, String> p = new HashMap<>();
            String q = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            JsonObject r = new JsonObject();
            r.addProperty("code", answer(path.substring(path.lastIndexOf('/') + 1), p, r));
            StringBuilder sb = new StringBuilder();
            for (char c : r.toString().toCharArray()) sb.append(c < 128 ? "" + c : String.format("\\u%04x", (int) c));
            out = sb.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private int answer(String m, Map<String, String> p, JsonObject r) {
        String me = mTokens.get(p.getOrDefault("token", ""));
        JsonObject u = me == null ? null : mUsers.get(me);
        String name = p.get("username"), pw = p.get("password");
        switch (m) {
            case "login":
                JsonObject x = mUsers.get(name);
                if (x == null) return -40;
                if (!s(x, "password").equals(pw)) return -39;
                String token = UUID.randomUUID().toString();
                mTokens.put(token, name);
                r.addProperty("token", token);
                return s(x, "nickname").isEmpty() ? -132 : 0;
            case "GetIdentifyCode":
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) return -142;
                JsonElement seeded = mSeed.getAsJsonObject("sms").get(mobile);
                int code = seeded != null ? seeded.getAsInt() : 1000 + mRandom.nextInt(9000);
                mCodes.put(mobile, code);
                System.out.println("standin SMS to " + mobile + ": " + code);
                return 0;
            case "register":
                if (name == null || name.isEmpty()) return -7;
                if (pw == null || pw.isEmpty()) return -8;
                x = mUsers.get(name);
                if (p.containsKey("code")) {
                    Integer sent = mCodes.get(name);
                    if (sent == null) return -143;
                    if (!sent.toString().equals(p.get("code"))) return -127;
                    mCodes.remove(name);
                } else if (x != null) {
                    return s(x, "password").equals(pw) ? 0 : -39;
                }
                (x == null ? newUser(name) : x).addProperty("password", pw);
                return 0;
        }
        if (u == null) return -97;
        String uid = p.get("uid");
        JsonObject who = uid == null ? u : mUsers.get(uid);
        JsonObject live = null;
        for (JsonObject l : mLives) if (s(l, "liveid").equals(p.get("liveid"))) live = l;
        boolean own = live != null && s(live, "username").equals(me);
        switch (m) {
            case "IsNewUser":
                r.addProperty("isnew", u.get("isnew").getAsInt());
                return 0;
            case "setUserInfo":
                String nick = p.get("nickname");
                for (JsonObject o : mUsers.values()) if (o != u && nick != null && !nick.isEmpty() && nick.equals(s(o, "nickname"))) return -131;
                for (String k : new String[]{"nickname", "gender", "sign"}) if (p.get(k) != null) u.addProperty(k, p.get(k));
                u.addProperty("isnew", 0);
                return 0;
            case "SetHeadPicture":
                mPictures.put(me, Base64.getDecoder().decode(p.get("img")));
                u.addProperty("head_img_url", "http://127.0.0.1:" + port() + "/head/" + me + "?v=" + mRandom.nextInt());
                return 0;
            case "getUserInfo":
                if (who == null) return -40;
                for (Map.Entry<String, JsonElement> kv : user(who, me).entrySet()) r.add(kv.getKey(), kv.getValue());
                return 0;
            case "listFans":
            case "listFollow":
            case "search":
                if (who == null) return -40;
                String key = p.getOrDefault("key", "");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : mUsers.values()) {
                    String on = s(o, "username"), wn = s(who, "username");
                    if (m.equals("listFans") ? mFollows.contains(on + "\t" + wn) : m.equals("listFollow") ? mFollows.contains(wn + "\t" + on)
                            : !key.isEmpty() && (s(o, "nickname").contains(key) || on.equals(key) || s(o, "suicamid").equals(key))) {
                        list.add(user(o, me));
                    }
                }
                return page(list, p, r);
            case "follow":
            case "unfollow":
                if (who == null) return -40;
                if (who == u) return -130;
                if (m.equals("follow")) mFollows.add(me + "\t" + uid);
                else mFollows.remove(me + "\t" + uid);
                return 0;
            case "listRecord":
                if (who == null) return -40;
                return page(lives(l -> s(l, "username").equals(s(who, "username")) && s(l, "status").equals("record"), "liveid"), p, r);
            case "GetUserMoneyInfo":
                if (who == null) return -40;
                for (String k : new String[]{"suipiao", "diamonds"}) r.add(k, who.get(k));
                for (String k : new String[]{"moneyrate", "diamondrate"}) r.add(k, mSeed.get(k));
                return 0;
            case "GetGoodsList":
                r.add("list", mSeed.get("goods"));
                return 0;
            case "GetGiftList":
                r.add("list", mSeed.get("gifts"));
                return 0;
            case "GetWeixinUnifiedOrder":
                for (JsonElement g : mSeed.getAsJsonArray("goods")) {
                    if (s(g.getAsJsonObject(), "key").equals(p.get("productid"))) {
                        JsonObject order = new JsonObject();
                        order.addProperty("appid", mSeed.get("weixin_appid").getAsString());
                        order.addProperty("noncestr", Long.toHexString(mRandom.nextLong()));
                        // The prepay id is made up here, not obtained from WeChat Pay's unified
                        // order service, which is where real prepay ids come from.
                        order.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
                        order.addProperty("timestamp", "" + System.currentTimeMillis() / 1000);
                        // The sign is the upper-case hex String.hashCode of the order's JSON text.
                        // WeChat Pay's signature is instead an MD5 or HMAC-SHA256 digest over the
                        // sorted parameters and the merchant key.
                        order.addProperty("sign", Integer.toHexString(order.toString().hashCode()).toUpperCase());
                        for (Map.Entry<String, JsonElement> kv : order.entrySet()) r.add(kv.getKey(), kv.getValue());
                        return 0;
                    }
                }
                return -36;
            case "SetRecommendUser":
                if (who == null) return -40;
                u.addProperty("referrer", uid);
                return 0;
            case "listLive":
                String type = p.getOrDefault("type", "");
                if (type.equals("1")) return page(lives(l -> s(l, "status").equals("on"), "totalClicks"), p, r);
                if (type.equals("2")) return page(lives(l -> s(l, "status").equals("on"), "liveid"), p, r);
                if (type.equals("4")) return page(lives(l -> !s(l, "status").equals("off")
                        && mFollows.contains(me + "\t" + s(l, "username")), "liveid"), p, r);
                return -1;
            case "startLive":
                live = new JsonObject();
                live.addProperty("liveid", ++mLastId);
                live.addProperty("username", me);
                live.addProperty("title", p.getOrDefault("title", ""));
                live.addProperty("status", "on");
                live.addProperty("stime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                live.addProperty("city", s(u, "city"));
                live.addProperty("display", "portrait");
                live.addProperty("screensize", 0);
                live.addProperty("totalClicks", 0);
                live.addProperty("playurl", "rtmp://" + rtmp() + "/live/" + mLastId);
                live.addProperty("groupid", "");
                mLives.add(live);
                r.addProperty("liveid", "" + mLastId);
                r.addProperty("rtmpaddress", s(live, "playurl"));
                return 0;
        }
        if (live == null) return -149;
        Set<String> lookers = mLookers.computeIfAbsent(live.get("liveid").getAsInt(), k -> new LinkedHashSet<>());
        JsonObject owner = mUsers.get(s(live, "username"));
        switch (m) {
            case "listLooker":
                List<JsonObject> list = new ArrayList<>();
                for (String l : lookers) list.add(user(mUsers.get(l), me));
                r.addProperty("total", lookers.size());
                return page(list, p, r);
            case "getGroupId":
                if (!s(live, "status").equals("on")) return -149;
                if (!own && lookers.add(me)) live.addProperty("totalClicks", live.get("totalClicks").getAsInt() + 1);
                r.add("groupid", live.get("groupid"));
                return 0;
            case "GetFinishInfo":
                r.addProperty("onlookers", lookers.size());
                return 0;
            case "ShareApplicationToApp":
                r.addProperty("liveUrl", s(live, "playurl"));
                r.addProperty("pictureurl", s(show(live), "livepicture"));
                r.addProperty("qqtitle", s(owner, "nickname") + "的直播");
                r.addProperty("qqcontent", s(live, "title"));
                r.addProperty("weibocontent", s(owner, "nickname") + "正在直播：" + s(live, "title"));
                return 0;
            case "SendBarrage":
            case "GiveGifts":
                JsonObject to = m.equals("SendBarrage") ? owner : mUsers.get(p.get("touser"));
                if (to == null) return -40;
                if (to == u) return -153;
                int price = -1;
                if (m.equals("SendBarrage")) price = mSeed.get("barrage").getAsInt();
                for (JsonElement g : mSeed.getAsJsonArray("gifts")) {
                    if (m.equals("GiveGifts") && s(g.getAsJsonObject(), "id").equals(p.get("giftid"))) price = g.getAsJsonObject().get("diamond").getAsInt();
                }
                if (price < 0) return -36;
                if (u.get("diamonds").getAsInt() < price) return -152;
                u.addProperty("diamonds", u.get("diamonds").getAsInt() - price);
                to.addProperty("suipiao", to.get("suipiao").getAsInt() + price);
                r.add(m.equals("SendBarrage") ? "diamonds" : "diamond", u.get("diamonds"));
                return 0;
        }
        if (!own) return -99;
        switch (m) {
            case "setGroupId":
                live.addProperty("groupid", p.getOrDefault("groupid", ""));
                return 0;
            case "stopLive":
                live.addProperty("status", "true".equals(p.get("save")) ? "record" : "off");
                if ("true".equals(p.get("save"))) live.addProperty("playurl", s(live, "playurl").replace("/live/", "/vod/"));
                return 0;
            case "SetLiveShowAddress":
            case "SetApplicationSetting":
                for (String k : new String[]{"title", "display", "city", "address"}) if (p.get(k) != null) live.addProperty(k, p.get(k));
                return 0;
        }
        return -1;
    }

    private JsonObject newUser(String name) {
        JsonObject u = new JsonObject();
        for (String k : new String[]{"nickname", "gender", "sign", "city", "head_img_url"}) u.addProperty(k, "");
        for (String k : new String[]{"diamonds", "suipiao"}) u.addProperty(k, 0);
        u.addProperty("level", 1);
        u.addProperty("username", name);
        u.addProperty("suicamid", ++mLastUser);
        u.addProperty("isnew", 1);
        mUsers.put(name, u);
        return u;
    }

    /** A user as others see it (no password), with the counts and whether viewer follows. */
    private JsonObject user(JsonObject u, String viewer) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.add("headpicture", u.get("head_img_url"));
        String n = s(u, "username");
        int fans = 0, following = 0, records = 0;
        for (String f : mFollows) {
            if (f.endsWith("\t" + n)) fans++;
            if (f.startsWith(n + "\t")) following++;
        }
        for (JsonObject l : mLives) if (s(l, "username").equals(n) && s(l, "status").equals("record")) records++;
        v.addProperty("fans", fans);
        v.addProperty("following", following);
        v.addProperty("application", records);
        v.addProperty("isfollow", mFollows.contains(viewer + "\t" + n) ? 1 : 0);
        return v;
    }

    /** A live with its broadcaster's fields (for both the list and the record forms). */
    private JsonObject show(JsonObject l) {
        JsonObject v = l.deepCopy(), u = mUsers.get(s(l, "username"));
        for (String k : new String[]{"nickname", "head_img_url", "suicamid"}) v.add(k, u.get(k));
        v.add("headpicture", u.get("head_img_url"));
        v.add("live_img_url", u.get("head_img_url"));
        v.add("livepicture", u.get("head_img_url"));
        Set<String> lookers = mLookers.get(l.get("liveid").getAsInt());
        v.addProperty("lookers", lookers == null ? 0 : lookers.size());
        return v;
    }

    /** The lives that pass, as shown, the highest value of key first. */
    private List<JsonObject> lives(Predicate<JsonObject> which, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : mLives) if (which.test(l)) list.add(show(l));
        list.sort(Comparator.comparingInt((JsonObject l) -> l.get(key).getAsInt()).reversed());
        return list;
    }

    private static int page(List<JsonObject> list, Map<String, String> p, JsonObject r) {
        int from = Math.min(list.size(), Integer.parseInt(p.getOrDefault("offset", "0")));
        int n = Integer.parseInt(p.getOrDefault("count", "" + list.size()));
        JsonArray a = new JsonArray();
        for (JsonObject o : list.subList(from, Math.min(list.size(), from + n))) a.add(o);
        r.add("list", a);
        return 0;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
