/*
 * Full-screen portrait login screen that offers phone login, the agreement, and WeChat, Weibo or
 * QQ sign-in. Phone and agreement results are passed straight back to the caller. Each third-party
 * helper reports through onAuthorize, which registers and logs in the returned uid on an
 * AsyncTask. For new users, it also uploads their nickname and avatar. The activity's result stays
 * RESULT_CANCELED unless that chain ends in success, and the progress popup covers the whole
 * third-party flow.
 */
package com.milanix.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.quamevia.ui.R;
import com.milanix.auth.AuthListener;
import com.milanix.auth.AuthQQ;
import com.milanix.auth.AuthWeibo;
import com.milanix.auth.AuthWeixin;
import com.milanix.sdk.APIv2;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;

public class ActivityLogin extends AppCompatActivity implements AuthListener {

    /**
     * Request codes for the phone login screen and the agreement; onActivityResult copies either
     * result as this activity's own result and closes.
     */
    private static final int ID_ACTIVITY_MOBILE = 1;
    private static final int ID_ACTIVITY_AGREEMENT = 2;

    private PopupWindow mPopProgress;
    private View mLayout;

    private AuthWeibo mAuthWeibo = null;
    private AuthQQ mAuthQQ = null;
    /**
     * Request code whose result is handed to the QQ helper in onActivityResult.
     */
    private static final int ID_TENCENT_AUTH = 11101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, so these come first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mLayout = findViewById(R.id.activity_login_layout);
        // the shared layout leaves these gone for com.quamevia.ui.LoginActivity
        for (int id : new int[]{R.id.mobile, R.id.qq, R.id.agreement}) findViewById(id).setVisibility(View.VISIBLE);

        // 手机登录
        findViewById(R.id.mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityLogin.this, ActivityCellphoneLogin.class);
                startActivityForResult(i, ID_ACTIVITY_MOBILE);
            }
        });

        // 微信登录
        findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shown before authorization starts and dismissed from onAuthorize
                // once the helper calls back.
                mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);

                String appid = getString(R.string.app_id_weixin);

                AuthWeixin auth = new AuthWeixin(ActivityLogin.this, appid, "YOUR_WEIXIN_APP_SECRET", ActivityLogin.this);
                auth.authorize();
            }
        });

        // 微博登录
        findViewById(R.id.weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);

                String appid = getString(R.string.app_id_weibo);

                // Kept in a field because its result comes back through onActivityResult; the
                // WeChat helper is only a local.
                mAuthWeibo = new AuthWeibo(ActivityLogin.this, appid, ActivityLogin.this);
                mAuthWeibo.authorize();
            }
        });

        // 腾讯QQ登录
        findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);

                String appid = getString(R.string.app_id_qq);

                mAuthQQ = new AuthQQ(ActivityLogin.this, appid, ActivityLogin.this);
                mAuthQQ.authorize();
            }
        });


        //用户接入协议
        findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityLogin.this, ActivityAgreement.class);
                startActivity(i);

            }
        });

        initProgressBar();

        // The default result is cancel, so leaving any way other than a successful login reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (ID_ACTIVITY_MOBILE == requestCode) {
            setResult(resultCode);

            finish();
        } else if (ID_ACTIVITY_AGREEMENT == requestCode) {
            setResult(resultCode);

            finish();
        } else if (ID_TENCENT_AUTH == requestCode) {
            mAuthQQ.onActivityResult(requestCode, resultCode, data);
        } else {
            // Any other request code goes to the Weibo helper, if one was created.
            if (mAuthWeibo != null) {
                mAuthWeibo.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAuthorize(int from, int code, String accessToken, String refreshToken, String uid, String nickname, String avatar, String location, boolean gender) {
        // A nonzero code from a helper cancels the result and dismisses the popup, but the screen
        // stays open for another choice.
        if (code != 0) {
            setResult(RESULT_CANCELED);

            mPopProgress.dismiss();
        } else {
            // Maps the provider to the string passed as from to register and login: 1 gives the QQ
            // value, 2 the WeChat value, and anything else the Weibo value.
            String password = "milanix.weibo";
            if (from == 1) {
                password = "milanix.qq";
            } else if (from == 2) {
                password = "milanix.weixin";
            }

            // Registration and login block, so they run in doInBackground. The execute arguments
            // are read back by position, and gender travels as "m" or "f" before being turned back
            // into a boolean.
            new AsyncTask<String, Void, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    return registerUser(params[0], params[1], params[2], params[3], params[4], params[5], params[6].equalsIgnoreCase("m"));
                }

                @Override
                protected void onPostExecute(Integer result) {
                    mPopProgress.dismiss();
                    mPopProgress = null;

                    // 0 and -132 both count as success, the same codes registerUser accepts before
                    // continuing.
                    setResult(result == 0 || result == -132 ? RESULT_OK : RESULT_CANCELED);

                    finish();
                }
            }.execute(password, accessToken, uid, nickname, avatar, location, gender ? "m" : "f");
        }
    }

    private void initProgressBar() {
        View view = getLayoutInflater().inflate(R.layout.popup_progress_bar, null);
        mPopProgress = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        mPopProgress.setOutsideTouchable(false);
        mPopProgress.update();
        mPopProgress.setFocusable(true);
    }

    /**
     * Registers the third-party uid under the provider string and logs in with the same pair only
     * if registration returned 0. On a login code of 0 or -132, it records whether the user is
     * new, gives new users their nickname and avatar, then calls initUser. It returns the last
     * code obtained.
     */
    private int registerUser(String from, String accessToken, String uid, String nickname, String avatar, String location, boolean gender) {
        int ret = ApplicationLive.getInstance().register(uid, from);
        if (ret == 0) {
            ret = APIv2.getInstance().login(uid, from);
            if (ret == 0 || ret == -132) {
                ApplicationLive.getInstance().isNewUser = (APIv2.getInstance().IsNewUser() == 1);

                if (ApplicationLive.getInstance().isNewUser) {
                    APIv2.getInstance().setUserInfo(nickname, null, null);
                    APIv2.getInstance().SetHeadPicture(loadBitmap(avatar));
                }

                ApplicationLive.getInstance().initUser();
            }
        }

        return ret;
    }

    private byte[] loadBitmap(String url) {
        byte[] bs;
        try {
            // Blocks until Glide delivers a 128x128 center-cropped bitmap, so this method must run
            // off the main thread, as it does from doInBackground.
            Bitmap bitmap = Glide.with(this).load(url).asBitmap().centerCrop().into(128, 128).get();

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            bs = os.toByteArray();
        } catch (InterruptedException | ExecutionException e) {
            // An interrupted or failed load yields null, which is what gets passed to
            // SetHeadPicture.
            bs = null;
        }

        return bs;
    }
}
