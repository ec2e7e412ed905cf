package com.milanix.live;

import android.app.Application;

import com.milanix.im.EaseMob;
import com.milanix.sdk.APIv2;
import com.quamevia.base.MyApplication;

/**
 * The app's Application: starts chat (EaseMob) and holds the logged-in user that the screens
 * read (uid is the account name, MilanixId its display number).
 */
public class ApplicationLive extends MyApplication {
    public String uid;
    public String nickname = "";
    public String avatar = "";
    public int level;
    public int diamonds;
    public int MilanixId;
    public boolean isNewUser;

    public static ApplicationLive getInstance() {
        return (ApplicationLive) MyApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EaseMob.getInstance().Init(this, Application.getProcessName());
    }

    /** Creates the server account of a third-party log-in; one that already exists counts as done. */
    public int register(String uid, String password) {
        return APIv2.getInstance().register(uid, password);
    }

    /** After a log-in (worker thread): loads the user into the fields and logs in to chat. */
    public void initUser() {
        APIv2.User user = new APIv2.User();
        if (APIv2.getInstance().getUserInfo(null, user) == 0) {
            uid = user.username;
            nickname = user.nickname;
            avatar = user.head_img_url;
            level = user.level;
            diamonds = user.diamonds;
            MilanixId = user.suicamid;
            // the chat account is made on first use; an existing one stays as it is
            EaseMob.getInstance().register(uid);
            EaseMob.getInstance().login(uid);
        }
    }
}
