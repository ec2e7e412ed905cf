/*
 * Offers to link a Weibo account before the user enters the app. Tapping the bind area builds
 * AuthInfo and an SsoHandler and starts client SSO. The result comes back through
 * onActivityResult, which forwards it so that AuthListener is called. With a valid token, the
 * token is stored, an isbindweibo flag is written to the config preferences and TopRankingActivity
 * opens with isRecommend 1. Skipping writes the same flag and opens MainActivity. The success and
 * skip paths both finish this screen.
 */
package com.quamevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class BindWeibo extends Activity{
    private Oauth2AccessToken  mAccessToken;
	private Button		       mBTStepover;
	private LinearLayout	   mLLBindWeibo;
    /**
     * Both fields stay null until the bind area is tapped, which is why onActivityResult checks
     * mSsoHandler before forwarding.
     */
    private AuthInfo           mAuthInfo = null;
    private SsoHandler         mSsoHandler = null;
    private VideoClientSDK.WXTokenInfo mTokeninfo = new VideoClientSDK.WXTokenInfo();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_bind_weibo);
        mLLBindWeibo = (LinearLayout) findViewById(R.id.activity_bind_weibo_bind);
        mBTStepover = (Button) findViewById(R.id.activity_bind_weibo_stepover);
        setListener();
    }
	
	
    /**
     * 当 SSO 授权 Activity 退出时，该函数被调用。
     * 
     * @see {@link Activity#onActivityResult}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
	
    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     *    该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    class AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // An invalid session takes the else branch. It saves nothing and leaves the user on
            // this screen.
            if (mAccessToken.isSessionValid()) {
            	// 保存 Token 到 SharedPreferences
            	AccessTokenKeeper.writeAccessToken(BindWeibo.this, mAccessToken);
            	SharedPreferences sharedPre=getSharedPreferences("config", MODE_APPEND);
        		SharedPreferences.Editor editor=sharedPre.edit();
        		// The flag is stored as the string "true", not a boolean. commit writes
        		// synchronously, so the value is saved before the next activity starts.
        		editor.putString("isbindweibo", "true");
        		editor.commit();
        		Intent i = new Intent(BindWeibo.this, TopRankingActivity.class);
        		i.putExtra("isRecommend", 1);
				startActivity(i);
				// Finishing drops the bind screen from the back stack once linking has succeeded.
				BindWeibo.this.finish();
            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                // The code is appended only when the Bundle carries a non-empty one; otherwise the
                // plain failure text is shown.
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(BindWeibo.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            // Cancelling only shows a toast, and the user can tap the bind area again.
            Toast.makeText(BindWeibo.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(BindWeibo.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
	
	void setListener(){
		mLLBindWeibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new AuthInfo and SsoHandler are built on every tap, so a later tap replaces
				// the handler that onActivityResult forwards to.
				mAuthInfo = new AuthInfo(BindWeibo.this, "YOUR_WEIBO_APP_KEY",
						"http://callback.example/weibo/callback.php",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				mSsoHandler = new SsoHandler(BindWeibo.this, mAuthInfo);
				mSsoHandler.authorizeClientSso(new AuthListener());
			}
		});
		
		mBTStepover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPre=getSharedPreferences("config", MODE_APPEND);
				SharedPreferences.Editor editor=sharedPre.edit();
				// Skipping records the same value as a successful bind, so this flag does not tell
				// the two paths apart.
				editor.putString("isbindweibo", "true");
				editor.commit();
				Intent i = new Intent(BindWeibo.this, MainActivity.class);
				startActivity(i);
				finish();
			}
		});
	}
}
