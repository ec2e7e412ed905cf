/*
 * Receives WeChat SDK replies through IWXAPI.handleIntent and acts on each response. AuthWeixin
 * looks at every response first. Otherwise a successful sign-in code goes to a background thread
 * that logs in to the video client SDK. The result comes back to the main thread through mHandler,
 * which shows an error or opens the next screen before finishing. Other responses are taken as
 * share results and show a toast; requests and unhandled intents just close the activity.
 */
package com.quamevia.ui.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.milanix.auth.AuthWeixin;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quamevia.base.Const;
import com.quamevia.sdk.ClientSDKSingleton;
import com.quamevia.ui.AgreementActivity;
import com.quamevia.ui.LoginActivity;
import com.quamevia.ui.MainActivity;
import com.quamevia.ui.R;
import com.quamevia.ui.ShootAndShareActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * WeChat's replies: a sign-in logs in (registering a new account) and goes on to Main, or to the
 * agreement for a new user, when the login screen asked for it (isShowMainPage 1); a share shows
 * its result.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * A static switch set outside this class: only 1 makes a successful login open a screen, and
	 * any other value just finishes.
	 */
	public static int isShowMainPage = 0;
	private static final int ID_LOGIN = 1;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Const.WX_APP_ID);
		api.registerApp(Const.WX_APP_ID);
		// An intent the API does not handle leaves nothing to wait for, so the activity closes.
		if (!api.handleIntent(getIntent(), this))
			finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// A true result means the response is handled elsewhere, so this activity only closes.
		if (AuthWeixin.onResp(resp)) { // a sign-in of com.milanix.live.ActivityLogin: it goes on there
			finish();
			return;
		}
		if (resp instanceof SendAuth.Resp) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				final String code = ((SendAuth.Resp) resp).code;
				// login makes blocking SDK calls, so it runs off the main thread; the activity
				// stays open until mHandler finishes it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						login(code);
					}
				}).start();
				return;
			}
			Toast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
					? R.string.weibosdk_demo_toast_auth_canceled : R.string.weibosdk_demo_toast_auth_failed,
					Toast.LENGTH_LONG).show();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Toast.makeText(this, R.string.weixin_share_suc, Toast.LENGTH_SHORT).show();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			// A static flag telling ShootAndShareActivity that the user cancelled the share.
			ShootAndShareActivity.isWXCansel = true;
			Toast.makeText(this, R.string.weixin_cansel, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.weixin_fail, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/** As LoginActivity's Weibo registration: the WeChat user is the account. */
	private void login(String code) {
		ClientSDKSingleton sdk = ClientSDKSingleton.getInstance();
		VideoClientSDK.WXUserInfo info = new VideoClientSDK.WXUserInfo();
		info.password = "YOUR_WEIXIN_USER_PASSWORD";
		// Each later step runs only while ret is still 0, so the code of the first failing call is
		// what reaches mHandler.
		int ret = sdk.WeiXinLogin(code, Const.WX_APP_ID, Const.WX_APP_SECRET, info);
		if (ret == 0)
			ret = sdk.RegistUser(info.unionid, info.password, 123838);
		if (ret == 0) {
			sdk.setUsername(info.unionid);
			sdk.setPassword(info.password);
			ret = sdk.Login();
			// ERR_NO_NICKNAME still counts as logged in: the login is saved, the WeChat nickname
			// is set, and that call's result becomes ret.
			if (ret == 0 || ret == ErrorInfo.ERR_NO_NICKNAME) {
				LoginActivity.saveLoginInfo(this, info.unionid, info.password);
				if (ret == ErrorInfo.ERR_NO_NICKNAME)
					ret = sdk.SetUserInfo(info.unionid, info.password, info.nickname);
				if (info.headimgurl != null && !info.headimgurl.equals("")) {
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(info.headimgurl);
					if (bitmap != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// The head picture is cropped to 100x100 and sent as PNG; a failed image
						// load skips it.
						ThumbnailUtils.extractThumbnail(bitmap, 100, 100).compress(Bitmap.CompressFormat.PNG, 100, out);
						sdk.SetHeadPicture(out.toByteArray());
					}
				}
			}
		}
		// arg1 carries the result code, and arg2 carries IsNewUser, which is asked only after
		// success and is 0 otherwise.
		Message msg = mHandler.obtainMessage(ID_LOGIN, ret, ret == 0 ? sdk.IsNewUser() : 0);
		mHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any nonzero code shows its message; a new user (arg2 1) goes to the agreement screen
			// with isRecommend 1 instead of Main.
			if (msg.arg1 != 0) {
				Toast.makeText(WXEntryActivity.this, ErrorInfo.GetErrMessage(msg.arg1), Toast.LENGTH_LONG).show();
			} else if (isShowMainPage == 1) {
				Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
				if (msg.arg2 == 1) {
					intent.setClass(WXEntryActivity.this, AgreementActivity.class);
					intent.putExtra("isRecommend", 1);
				}
				startActivity(intent);
			}
			finish();
		}
	};
}
