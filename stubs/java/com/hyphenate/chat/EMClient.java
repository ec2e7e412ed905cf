// Stand-in for the Hyphenate chat SDK (3.x names; only the members the app calls). The chat
// service runs in-process: accounts, log-in, groups (created, joined, left, destroyed) and
// message delivery to the logged-in clients of the other members. EMClient.getInstance() is the
// app's client; `new EMClient()` gives another one (another member, e.g. in tests or stand-ins).
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    static final int USER_NOT_LOGIN = 201, USER_AUTHENTICATION_FAILED = 202, USER_ALREADY_EXIST = 203;
    static final int GROUP_INVALID_ID = 600, GROUP_NOT_JOINED = 602, GROUP_PERMISSION_DENIED = 603, GROUP_MEMBERS_FULL = 604;

    // the service: accounts (name -> password), groups by id, clients logged in
    static final Map<String, String> sAccounts = new ConcurrentHashMap<>();
    static final Map<String, EMGroup> sGroups = new ConcurrentHashMap<>();
    static final List<EMClient> sOnline = new CopyOnWriteArrayList<>();
    private static EMClient sInstance;

    volatile String mUser;
    private final EMGroupManager mGroupManager = new EMGroupManager(this);
    private final EMChatManager mChatManager = new EMChatManager(this);

    public static synchronized EMClient getInstance() {
        if (sInstance == null) {
            sInstance = new EMClient();
        }
        return sInstance;
    }

    public void init(Context context, EMOptions options) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void createAccount(String user, String password) throws HyphenateException {
        if (sAccounts.putIfAbsent(user, password) != null) {
            throw new HyphenateException(USER_ALREADY_EXIST, "user already exist: " + user);
        }
    }

    public void login(String user, String password, EMCallBack callback) {
        if (user == null || password == null || !password.equals(sAccounts.get(user))) {
            callback.onError(USER_AUTHENTICATION_FAILED, "invalid user or password");
            return;
        }
        mUser = user;
        if (!sOnline.contains(this)) {
            sOnline.add(this);
        }
        callback.onSuccess();
    }

    public EMGroupManager groupManager() {
        return mGroupManager;
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    HyphenateException notLoggedIn() {
        return new HyphenateException(USER_NOT_LOGIN, "not logged in");
    }
}
