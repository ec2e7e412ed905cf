package com.milanix.live;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.milanix.sdk.APIv2;

/**
 * The flow's start and the target of log-out. First run shows the guide, then the log-in screen
 * (both for a result); a saved log-in token goes straight to ActivityMain. The token lives in
 * prefs "login"/"token", which ActivitySetting clears on log-out.
 */
public class ActivitySplash extends Activity {
    private static final int ID_ACTIVITY_GUIDE = 1;
    private static final int ID_ACTIVITY_LOGIN = 2;

    private SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefs = getSharedPreferences("login", MODE_PRIVATE);

        if (savedInstanceState != null) return;

        if (!mPrefs.getBoolean("guided", false)) {
            startActivityForResult(new Intent(this, ActivityGuide.class), ID_ACTIVITY_GUIDE);
        } else {
            start();
        }
    }

    private void start() {
        final String token = mPrefs.getString("token", "");
        if (token.length() == 0) {
            startActivityForResult(new Intent(this, ActivityLogin.class), ID_ACTIVITY_LOGIN);
            return;
        }

        // A saved token logs in again without asking; a refused one is dropped and the log-in
        // screen is shown.
        new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                APIv2.getInstance().setToken(params[0]);
                int ret = APIv2.getInstance().getUserInfo(null, new APIv2.User());
                if (ret == 0) {
                    ApplicationLive.getInstance().initUser();
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (result == 0) {
                    openMain();
                } else {
                    mPrefs.edit().putString("token", "").commit();
                    startActivityForResult(new Intent(ActivitySplash.this, ActivityLogin.class), ID_ACTIVITY_LOGIN);
                }
            }
        }.execute(token);
    }

    private void openMain() {
        startActivity(new Intent(this, ActivityMain.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ID_ACTIVITY_GUIDE) {
            if (resultCode == RESULT_OK) {
                mPrefs.edit().putBoolean("guided", true).commit();
                start();
            } else {
                finish();
            }
        } else if (requestCode == ID_ACTIVITY_LOGIN) {
            if (resultCode == RESULT_OK) {
                mPrefs.edit().putString("token", APIv2.getInstance().getToken()).commit();
                openMain();
            } else {
                finish();
            }
        }
    }
}
