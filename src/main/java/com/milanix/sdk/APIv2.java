package com.milanix.sdk;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milanix.live.Utils.HTTP;

import java.net.URLEncoder;
import java.util.List;

/**
 * The live server's JSON API. Each method POSTs its arguments as a form to <base><method name>
 * and reads {"code": n, fields..., "list": [...]} back; the fields fill the result object (same
 * names), the list entries the caller's list. Returns 0 (or a count where noted) or an Error code.
 * The base URL is the system property "milanix.api". login/loginV2 keep the session, which goes
 * with every later call; a null user means the logged-in one.
 */
public class APIv2 {
    private static final String BASE = "http://app1.liveapp.example/api/";
    private static APIv2 sInstance;
    private volatile String mToken = "";

    public static synchronized APIv2 getInstance() {
        if (sInstance == null) {
            sInstance = new APIv2();
        }
        return sInstance;
    }

    public static class User {
        public int suicamid, level, application, suipiao, diamonds, following, fans, isfollow, is_first_shoot;
        public String username = "", nickname = "", gender = "", head_img_url = "", sign = "", city = "";
    }

    public static class UserMoneyInfo {
        public int suipiao, moneyrate, diamonds, diamondrate;
    }

    public static class GoodInfo {
        public int diamonds, money;
        public String key = "";
    }

    public static class WeixinUnifiedOrderInfo {
        public String appid = "", noncestr = "", prepayid = "", sign = "", timestamp = "";
    }

    public static class Record {
        public int suicamid, lookers, liveid, screensize;
        public String title = "", status = "", stime = "", head_img_url = "", live_img_url = "", playurl = "",
                username = "", city = "", display = "";
    }

    public static class CommonShowInfo {
        public String status = "", headpicture = "", livepicture = "", nickname = "", username = "", liveid = "",
                playurl = "", city = "", display = "", totalClicks = "0", screensize = "";
    }

    public static class Looker {
        public String username = "", nickname = "", headpicture = "";
    }

    public static class ChatGroup {
        public String groupid = "";
    }

    public static class xLiveInfo {
        public String liveid = "", rtmpaddress = "";
    }

    public static class SendBarrageResult {
        public int code, diamonds;
    }

    public static class GiveGiftsResult {
        public int code, diamond;
    }

    public static class FinishInfo {
        public int code, onlookers;
    }

    public static class GiftInfo {
        public String id = "", imageUrl = "", diamond = "", isContinue = "0", experienceValue = "";
    }

    public static class ShareApplicatinoInfo {
        public String liveUrl = "", pictureurl = "", qqtitle = "", qqcontent = "", weibocontent = "";
    }

    static class Session {
        public String token = "";
        public int isnew, total;
    }

    /** The session of the last log-in ("" if none), kept by the start screen. */
    public String getToken() {
        return mToken;
    }

    /** Resumes a session kept from an earlier log-in. */
    public void setToken(String token) {
        mToken = token;
    }

    public int login(String user, String password) {
        return loginV2("", user, password);
    }

    /** type: "mobile" for a mobile number; -132 (no nickname yet) is logged in too. */
    public int loginV2(String type, String account, String password) {
        Session s = new Session();
        int ret = call("login", s, null, null, "type", type, "username", account, "password", password);
        if (ret == 0 || ret == Error.ERR_NO_NICKNAME) {
            mToken = s.token;
        }
        return ret;
    }

    /** 1 while the logged-in user has not set up the profile yet, else 0. */
    public int IsNewUser() {
        Session s = new Session();
        int ret = call("IsNewUser", s, null, null);
        return ret < 0 ? ret : s.isnew;
    }

    /** The logged-in user's profile; null leaves a field as it is. */
    public int setUserInfo(String nickname, String gender, String sign) {
        return call("setUserInfo", null, null, null, "nickname", nickname, "gender", gender, "sign", sign);
    }

    public int SetHeadPicture(byte[] img) {
        if (img == null) {
            return Error.ERR_INVALID_PARAM;
        }
        return call("SetHeadPicture", null, null, null, "img", Base64.encodeToString(img, Base64.NO_WRAP));
    }

    public int getUserInfo(String uid, User out) {
        return call("getUserInfo", out, null, null, "uid", uid);
    }

    public int listFans(String uid, int offset, int count, List<User> list) {
        return call("listFans", null, list, User.class, "uid", uid, "offset", "" + offset, "count", "" + count);
    }

    public int listFollow(String uid, int offset, int count, List<User> list) {
        return call("listFollow", null, list, User.class, "uid", uid, "offset", "" + offset, "count", "" + count);
    }

    /** Users whose nickname holds key, or whose account or number is key. */
    public int search(String key, int offset, int count, List<User> list) {
        return call("search", null, list, User.class, "key", key, "offset", "" + offset, "count", "" + count);
    }

    public int follow(String uid) {
        return call("follow", null, null, null, "uid", uid);
    }

    public int unfollow(String uid) {
        return call("unfollow", null, null, null, "uid", uid);
    }

    public int listRecord(String uid, List<Record> list) {
        return call("listRecord", null, list, Record.class, "uid", uid);
    }

    public int GetUserMoneyInfo(String uid, UserMoneyInfo out) {
        return call("GetUserMoneyInfo", out, null, null, "uid", uid);
    }

    public int GetGoodsList(List<GoodInfo> list) {
        return call("GetGoodsList", null, list, GoodInfo.class);
    }

    /** Places the order for a product; the payment itself goes through WeChat. */
    public int GetWeixinUnifiedOrder(String productId, WeixinUnifiedOrderInfo out) {
        return call("GetWeixinUnifiedOrder", out, null, null, "productid", productId);
    }

    /** Sends an SMS code to the number. */
    public int GetIdentifyCode(String mobile) {
        return call("GetIdentifyCode", null, null, null, "mobile", mobile);
    }

    /** Registers the number with the SMS code; for a number already registered, sets its password. */
    public int register(String mobile, String password, int code) {
        return call("register", null, null, null, "username", mobile, "password", password, "code", "" + code);
    }

    /** A third-party account (no SMS code); one that already exists with this password is kept (0). */
    public int register(String uid, String password) {
        return call("register", null, null, null, "username", uid, "password", password);
    }

    public int SetRecommendUser(String referrer) {
        return call("SetRecommendUser", null, null, null, "uid", referrer);
    }

    /** type 1 = hot, 2 = new, 4 = the lives of the users followed. */
    public int listLive(int type, int offset, int count, List<CommonShowInfo> list) {
        return call("listLive", null, list, CommonShowInfo.class, "type", "" + type, "offset", "" + offset, "count", "" + count);
    }

    /** Returns the number of viewers (or an Error code). */
    public int listLooker(String liveid, int offset, int count, List<Looker> list) {
        Session s = new Session();
        int ret = call("listLooker", s, list, Looker.class, "liveid", liveid, "offset", "" + offset, "count", "" + count);
        return ret < 0 ? ret : s.total;
    }

    /** The chat group of a live; the caller joins its viewers. */
    public int getGroupId(String liveid, ChatGroup out) {
        return call("getGroupId", out, null, null, "liveid", liveid);
    }

    public int setGroupId(String liveid, String groupId) {
        return call("setGroupId", null, null, null, "liveid", liveid, "groupid", groupId);
    }

    /** Starts a live of the logged-in user; out gets its id and the RTMP address to publish to. */
    public int startLive(String title, xLiveInfo out) {
        return call("startLive", out, null, null, "title", title);
    }

    /** saveRecord "true" keeps the live as a record. */
    public int stopLive(String liveid, String saveRecord) {
        return call("stopLive", null, null, null, "liveid", liveid, "save", saveRecord);
    }

    public int SetLiveShowAddress(String liveid, String city, String address) {
        return call("SetLiveShowAddress", null, null, null, "liveid", liveid, "city", city, "address", address);
    }

    public int SetApplicationSetting(String liveid, String title, String arg2, String arg3, String display,
                                     String city, String arg6, String arg7) {
        return call("SetApplicationSetting", null, null, null, "liveid", liveid, "title", title, "arg2", arg2,
                "arg3", arg3, "display", display, "city", city, "arg6", arg6, "arg7", arg7);
    }

    /** Pays for a barrage line; out.diamonds gets the balance left. */
    public int SendBarrage(String liveid, SendBarrageResult out) {
        return out.code = call("SendBarrage", out, null, null, "liveid", liveid);
    }

    public int GetGiftList(List<GiftInfo> list) {
        return call("GetGiftList", null, list, GiftInfo.class);
    }

    /** Pays for a gift to toUser; out.diamond gets the balance left. */
    public int GiveGifts(String toUser, String liveid, String price, String giftId, GiveGiftsResult out) {
        return out.code = call("GiveGifts", out, null, null, "touser", toUser, "liveid", liveid, "price", price,
                "giftid", giftId);
    }

    public int GetFinishInfo(String liveid, FinishInfo out) {
        return out.code = call("GetFinishInfo", out, null, null, "liveid", liveid);
    }

    public int ShareApplicationToApp(String liveid, ShareApplicatinoInfo out) {
        return call("ShareApplicationToApp", out, null, null, "liveid", liveid);
    }

    /** kv: name, value pairs (null values are left out). */
    private <T> int call(String method, Object out, List<T> list, Class<T> type, String... kv) {
        try {
            StringBuilder body = new StringBuilder("token=").append(URLEncoder.encode(mToken, "UTF-8"));
            for (int i = 0; i < kv.length; i += 2) {
                if (kv[i + 1] != null) {
                    body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
                }
            }
            String rsp = HTTP.POST(System.getProperty("milanix.api", BASE) + method, body.toString());
            if (rsp == null) {
                return Error.ERR_NETWORK;
            }
            JsonObject jo = JsonParser.parseString(rsp).getAsJsonObject();
            int code = jo.get("code").getAsInt();
            if (out != null) {
                JSONSerializer.fromJSON(jo, out);
            }
            if (list != null && code >= 0) {
                for (JsonElement e : jo.getAsJsonArray("list")) {
                    T item = type.newInstance();
                    JSONSerializer.fromJSON(e.getAsJsonObject(), item);
                    list.add(item);
                }
            }
            return code;
        } catch (Exception e) {
            return Error.ERR_INVALID_REPLY;
        }
    }
}
