/*
 * Wraps the Hyphenate EMClient as a lazily created singleton. Init configures the SDK once, in the
 * main process only. register and login then create accounts and sign them in, with the user id as
 * the name and one fixed password shared by every account.
 */
package com.milanix.im;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;

public class EaseMob {
    /**
     * The same password is used by both createAccount and login, so an account is identified by
     * its uid alone.
     */
    private static final String PASSWORD = "IM_PASSWORD_PLACEHOLDER";
    private static EaseMob instance = null;

    public static EaseMob getInstance() {
        synchronized (EaseMob.class) {
            if (instance == null) {
                instance = new EaseMob();
            }
        }

        return instance;
    }

    public void Init(Context appContext, String processAppName) {
        // Only the process whose name matches the package name initializes the SDK; any other
        // process logs and returns without calling init.
        if (processAppName == null || !processAppName.equalsIgnoreCase(appContext.getPackageName())) {
            Log.e("Application", "Enter the service process!");
            return;
        }

        EMOptions options = new EMOptions();
        // default add friends need accept
        options.setAcceptInvitationAlways(false);
        // init
        EMClient.getInstance().init(appContext, options);
        // debug mode, you'd better set it to false, if you want release your App officially.
        EMClient.getInstance().setDebugMode(false);
    }

    public void login(String uid) {
        // login returns at once; the outcome is reported only through this callback.
        EMClient.getInstance().login(uid, PASSWORD, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // After a successful login, the groups and conversations are loaded into the SDK's
                // memory.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.d("IM", "登录聊天服务器成功！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.d("IM", "登录聊天服务器失败！");
            }
        });
    }

    /**
     * createAccount blocks the calling thread. The result is 0 on success or the SDK's error code
     * from the HyphenateException.
     */
    public int register(String uid) {
        int ret = 0;
        try {
            // call method in SDK
            EMClient.getInstance().createAccount(uid, PASSWORD);
        } catch (HyphenateException e) {
            ret = e.getErrorCode();
        }

        return ret;
    }
}
