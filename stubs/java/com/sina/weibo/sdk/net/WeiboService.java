// Stand-in for the Sina Weibo service (not reachable here): the Weibo client's signed-in account and the
// open API calls the app makes (oauth2/get_token_info, oauth2/revokeoauth2, users/show, statuses/update,
// upload and repost, comments/create and show, friendships/create), answered in-process from its own
// state: tokens, statuses, comments and follows. The account is the system property weibo.account,
// "uid|screen_name|gender|location|profile_image_url" (default below).
package com.sina.weibo.sdk.net;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WeiboService {
    private static final long EXPIRES_IN = 30L * 24 * 3600;
    private static WeiboService instance;

    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private final Map<String, long[]> tokenTimes = new HashMap<String, long[]>();
    private final Map<String, String> tokenUids = new HashMap<String, String>();
    private final Map<String, JSONObject> statuses = new LinkedHashMap<String, JSONObject>();
    private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
    private final Map<String, List<String>> follows = new HashMap<String, List<String>>();
    private long nextId = 4000000000L;

    public static synchronized WeiboService get() {
        if (instance == null) instance = new WeiboService();
        return instance;
    }

    /** The client's account, read from weibo.account each time (the client may switch accounts). */
    public synchronized JSONObject clientAccount() {
        String[] f = (System.getProperty("weibo.account",
                "1900000001|微博用户|m|北京|") + "|||||").split("\\|", -1);
        JSONObject u = users.get(f[0]);
        try {
            if (u == null) u = new JSONObject();
            u.put("id", Long.parseLong(f[0])).put("idstr", f[0]).put("screen_name", f[1]).put("name", f[1])
                    .put("gender", f[2]).put("location", f[3]).put("profile_image_url", f[4]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        users.put(f[0], u);
        return u;
    }

    /** Signs the client's account in for appKey: the values SSO hands back. */
    public synchronized Bundle authorize(String appKey) {
        String uid = clientAccount().optString("idstr");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenTimes.put(token, new long[]{System.currentTimeMillis() / 1000, EXPIRES_IN});
        tokenUids.put(token, uid);
        Bundle b = new Bundle();
        b.putString("access_token", token);
        b.putString("uid", uid);
        b.putString("expires_in", String.valueOf(EXPIRES_IN));
        return b;
    }

    private static WeiboException error(int code, String text) {
        return new WeiboException("{\"error\":\"" + text + "\",\"error_code\":" + code + "}");
    }

    private String uidOf(String token) {
        long[] t = tokenTimes.get(token);
        if (t == null) throw error(21332, "invalid_access_token");
        if (System.currentTimeMillis() / 1000 > t[0] + t[1]) throw error(21327, "expired_token");
        return tokenUids.get(token);
    }

    public synchronized String request(String url, WeiboParameters p) {
        try {
            String path = url.replaceFirst("^https?://[^/]+/", "").replaceFirst("\\.json$", "");
            String token = p.get("access_token");
            if (path.equals("oauth2/get_token_info")) {
                String uid = uidOf(token);
                long[] t = tokenTimes.get(token);
                return new JSONObject().put("uid", Long.parseLong(uid)).put("appkey", p.get("source"))
                        .put("create_at", t[0]).put("expire_in", t[0] + t[1] - System.currentTimeMillis() / 1000)
                        .toString();
            }
            String me = uidOf(token);
            if (path.equals("oauth2/revokeoauth2")) {
                tokenTimes.remove(token);
                return "{\"result\":\"true\"}";
            }
            if (path.equals("2/users/show")) {
                // Looks a user up by uid only, and knows only the accounts clientAccount has
                // stored, so any other uid gives error 20003; the open API also accepts
                // screen_name and answers for any existing user.
                return user(p.get("uid")).toString();
            }
            if (path.equals("2/statuses/update") || path.equals("2/statuses/upload")) {
                // For statuses/upload only the text is posted and any picture is dropped, whereas
                // the open API attaches the uploaded picture to the new status.
                return post(me, p.get("status"), null).toString();
            }
            if (path.equals("2/statuses/repost")) {
                JSONObject of = statuses.get(p.get("id"));
                if (of == null) throw error(20101, "target weibo does not exist");
                return post(me, p.get("status"), of).toString();
            }
            if (path.equals("2/comments/create")) {
                JSONObject of = statuses.get(p.get("id"));
                if (of == null) throw error(20101, "target weibo does not exist");
                JSONObject c = new JSONObject().put("id", nextId++).put("text", p.get("comment"))
                        .put("user", user(me)).put("status", of);
                c.put("idstr", String.valueOf(c.getLong("id")));
                list(comments, of.getString("idstr")).add(c);
                return c.toString();
            }
            if (path.equals("2/comments/show")) {
                if (!statuses.containsKey(p.get("id"))) throw error(20101, "target weibo does not exist");
                long since = Long.parseLong(p.get("since_id").isEmpty() ? "0" : p.get("since_id"));
                JSONArray a = new JSONArray();
                for (JSONObject c : list(comments, p.get("id"))) {
                    if (c.getLong("id") > since) a.put(c);
                }
                return new JSONObject().put("comments", a).put("total_number", a.length()).toString();
            }
            if (path.equals("2/friendships/create")) {
                // As in users/show, only uid is read here; the open API also takes screen_name.
                JSONObject u = user(p.get("uid"));
                List<String> mine = list(follows, me);
                if (mine.contains(u.getString("idstr"))) throw error(20506, "already followed");
                mine.add(u.getString("idstr"));
                return u.toString();
            }
            throw error(10014, "no such api: " + path);
        } catch (JSONException e) {
            throw error(10001, "system error");
        }
    }

    private JSONObject user(String uid) {
        clientAccount();
        JSONObject u = users.get(uid);
        if (u == null) throw error(20003, "user does not exists");
        return u;
    }

    private JSONObject post(String uid, String text, JSONObject of) throws JSONException {
        if (text == null || text.isEmpty()) throw error(10016, "miss required parameter (status)");
        long id = nextId++;
        JSONObject s = new JSONObject().put("id", id).put("idstr", String.valueOf(id)).put("text", text)
                .put("user", user(uid));
        if (of != null) s.put("retweeted_status", of);
        statuses.put(String.valueOf(id), s);
        return s;
    }

    private static <T> List<T> list(Map<String, List<T>> m, String key) {
        List<T> l = m.get(key);
        if (l == null) m.put(key, l = new ArrayList<T>());
        return l;
    }
}
