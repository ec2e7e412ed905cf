/*
 * Signs a user into the video client through Weibo or WeChat and opens the next screen. On start
 * it checks a stored Weibo token with the get_token_info endpoint. The shared Weibo request
 * listener then reauthorizes, logs in with the saved username and password, or registers the user
 * when the reply is a Weibo profile. Weibo SSO success stores the token and fetches the profile
 * through that same listener. Login and registration run on worker threads and post one ID_LOGIN
 * message to mHandler, which picks the next activity and dismisses the progress popup; the WeChat
 * attempt's popup is cleared in onResume.
 */
package com.quamevia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.base.BaseActivity;
import com.quamevia.base.Const;
import com.quamevia.sdk.ClientSDKSingleton;
import com.quamevia.ui.wxapi.WXEntryActivity;
import com.quamevia.weibo.AccessTokenKeeper;
import com.quamevia.weibo.TokenInfo;
import com.quamevia.weibo.User;
import com.quamevia.weibo.UsersAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mTmpUserInfo is filled by the main-thread Weibo listener and read by the worker thread that
 * registers the user. mPopProgress is shown before each sign-in attempt and dismissed by whichever
 * callback ends it.
 */
public class LoginActivity extends BaseActivity{
	private View mLayout;	
	private PopupWindow mPopProgress;	
	private ImageView mIVWeixin;
	private ImageView mIVWeibo;
	private IWXAPI api;
	/**
	 * The only message code mHandler acts on; both worker runnables send it with "ret" and
	 * "isNewUser" in the bundle.
	 */
	private static final int ID_LOGIN = 0x01;	
	/**
	 * Set to 1 only after a WeChat request was sent; onResume uses it to tell a return from WeChat
	 * apart from other resumes, then resets it to 0.
	 */
	private int isWxPopShow = 0;
	private Button mBTWeibologin;
	/** 用于获取微博用户信息的API */
    private UsersAPI mWeiBoUsersAPI;
	private SsoHandler mSsoHandler;
    /** 当前 Token 信息 */
    private Oauth2AccessToken mAccessToken;	
    // 微博授权对象
    private AuthInfo mAuthInfo = null;
    /**
     * Reused across attempts, so a later Weibo profile overwrites every field of an earlier one
     * before RegistWeiboUser reads it.
     */
    private VideoClientSDK.WXUserInfo mTmpUserInfo = new VideoClientSDK.WXUserInfo();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mBTWeibologin = (Button)findViewById(R.id.activity_login_btn_weibo);
		
		mIVWeixin = (ImageView)findViewById(R.id.activity_login_iv_weixin);
		mLayout = (View)findViewById(R.id.activity_login_layout);
		mIVWeibo = (ImageView)findViewById(R.id.activity_login_iv_weibo);

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.popup_progress_bar, null);
		// One popup instance serves every sign-in attempt; outside touches are turned off below,
		// so each path that ends an attempt has to call dismiss itself.
		mPopProgress = new PopupWindow(view, 
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);					
		mPopProgress.setOutsideTouchable(false);									
		mPopProgress.update();											
		mPopProgress.setFocusable(true);		
		api = WXAPIFactory.createWXAPI(LoginActivity.this, Const.WX_APP_ID);
		// Registering the app ID here is what lets the sendReq call in the WeChat click handler
		// reach the WeChat client.
		api.registerApp(Const.WX_APP_ID);
        //可以再设置退出主界面
        SetDoubleBackExist(true);	
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.liveclient.example/weibo/callback.php",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// 实例化微博的身份认证
        mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
		
		// mSsoHandler must already exist at this point, because the reply to the token check
		// started next can call mSsoHandler.authorize.
		setListener();
        // 获取微博已绑定的账号
        WeiboCheckToken();	
		String username = getSharedPreferences("config",MODE_PRIVATE)
				.getString("username", "");
		// An empty saved username means no sign-in has been stored yet, so the Weibo button is
		// made visible for a manual start.
		if(username.isEmpty()) {
			mBTWeibologin.setVisibility(View.VISIBLE);
		}
	}
	protected void onResume() {
		super.onResume();
		// Runs only on the first resume after a WeChat request, closing the popup and clearing the
		// shared flag in WXEntryActivity so later resumes leave things alone.
		if(isWxPopShow == 1) {
			mPopProgress.dismiss();	
			isWxPopShow = 0;
			WXEntryActivity.isShowMainPage = 0;
		}
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Hands the SSO result to the Weibo SDK, which then calls the AuthListener that was
            // passed to authorize.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);	        
    }

	private void setListener() {
		mIVWeibo.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
				mSsoHandler.authorize(new AuthListener());				
			}
		});	
		
		mIVWeixin.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				// The popup and both flags are set only when sendReq returns true, so a failed
				// launch leaves the screen unchanged.
				if(api.sendReq(req)) {
					isWxPopShow = 1;
					WXEntryActivity.isShowMainPage = 1;
					mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
				}		
			}
		});	
		mBTWeibologin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);	
				mSsoHandler.authorize(new AuthListener());
			}
		});
	}	
    /**
     * Always returns 0; the real outcome arrives later in mWeiboListener, either as a token-info
     * reply in onComplete or as an error in onWeiboException. With no valid stored token nothing
     * is sent, and the screen waits for a tap.
     */
    public int WeiboCheckToken() {
    	Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(LoginActivity.this);
    	
    	if (token.isSessionValid()){
        	String url = "https://api.weibo.com/oauth2/get_token_info";
        	WeiboParameters params = new WeiboParameters(Const.WEIBO_APP_KEY);
            params.put("access_token", token.getToken());
            AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(this);
            weiboRunner.requestAsync(url, params, "POST", mWeiboListener); 		
    	}
    	return 0;
    }
	  /**
	   * commit writes synchronously, so mLoginRun reads these values on a later start. An empty
	   * username also clears the stored Weibo token, which makes the next WeiboCheckToken send
	   * nothing.
	   */
	  public static void saveLoginInfo(Context context,String username,String password) {
  			        SharedPreferences sharedPre=context.getSharedPreferences("config", 
  			        		Context.MODE_PRIVATE);  	
  			        Editor editPre=sharedPre.edit(); 	
  			        editPre.putString("username", username);
  			        editPre.putString("password", password);  	
  			        editPre.commit();   
  		
  			    	if(username.equals("")) {
  				    	AccessTokenKeeper.clear(context);
  				    }
  	}	
    
	/**
	 * 微博认证授权回调类。
	 * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 
	 *    后，该回调才会被执行。
	 * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
	 * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
	 */
	class AuthListener implements WeiboAuthListener {
	    @Override
	    public void onComplete(Bundle values) {
	        // 从 Bundle 中解析 Token
	        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	        if (mAccessToken.isSessionValid()) {
	        	
	            // 保存 Token 到 SharedPreferences
	            AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);   
	        	SharedPreferences sharedPre=getSharedPreferences("config", Context.MODE_APPEND);  	
	        	Editor editPre=sharedPre.edit(); 	
	        	editPre.putString("isbindweibo", "true");
	        	editPre.commit();   
	            // The profile request reuses mWeiboListener; its reply carries a non-empty idstr,
	            // which sends onComplete down the registration branch.
	            mWeiBoUsersAPI = new UsersAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken); 
                long uid = Long.parseLong(mAccessToken.getUid());
                mWeiBoUsersAPI.show(uid, mWeiboListener);	            	            
	        } else {
	            // 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
	            String code = values.getString("code");
	            String message = getString(R.string.weibosdk_demo_toast_auth_failed);
	            if (!TextUtils.isEmpty(code)) {
	                message = message + "\nObtained the code: " + code;
	            }
	            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
	            // Closes the popup opened by the click handler so a failed authorization hands
	            // control back to the user; onCancel and onWeiboException do the same.
	            mPopProgress.dismiss();
	        }
	    }

	    @Override
	    public void onCancel() {
	        Toast.makeText(LoginActivity.this, 
	            R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
	        mPopProgress.dismiss();
	    }

	    @Override
	    public void onWeiboException(WeiboException e) {
	        Toast.makeText(LoginActivity.this, 
	            "Auth exception :" + e.getMessage(), Toast.LENGTH_LONG).show();
	        mPopProgress.dismiss();
	    }
	}
	
	

    /**
     * 微博 OpenAPI 回调接口。
     */
    private RequestListener mWeiboListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
        	if (!TextUtils.isEmpty(response)) {	  
        		com.quamevia.weibo.User user = com.quamevia.weibo.User.parse(response);
        		// Both the get_token_info reply and the profile reply land here. A non-empty idstr
        		// marks a profile; any other reply is parsed as token info.
        		if(user.idstr != null && !user.idstr.equals("")) {
        			mTmpUserInfo.unionid = user.idstr;
        			mTmpUserInfo.nickname = user.screen_name;
        			mTmpUserInfo.headimgurl = user.profile_image_url;	
        			// The same fixed password is stored for every Weibo user, so the Weibo id
        			// alone tells accounts apart.
        			mTmpUserInfo.password = "YOUR_WEIBO_USER_PASSWORD";
        			mTmpUserInfo.localtion = user.location;
        			// Any gender value other than "m" is recorded as "female".
        			if(user.gender.equals("m")) {
        				mTmpUserInfo.sex = "male";
        			} else {
        				mTmpUserInfo.sex = "female";
        			}         		
        			// Registration runs on its own thread and reports back only through mHandler.
        			new Thread(RegistWeiboUser).start();	        	
        		} else {
        			TokenInfo tokeninfo = TokenInfo.parse(response);
        			// An expired token restarts SSO authorization with the popup shown. Otherwise
        			// mLoginRun logs in with the username and password saved by saveLoginInfo.
        			if(TokenInfo.isTokenExpires(tokeninfo.createat, 
        					tokeninfo.expiresin)) {
	        	    	mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
	        	        mSsoHandler.authorize(new AuthListener());  	    		
        			} else {
        				new Thread(mLoginRun).start();
        			}
        		}
        	}
        }

		@Override
		public void onWeiboException(WeiboException exception) {
	    	String message = exception.getMessage().toString();
	    	try {
				JSONObject jobject = new JSONObject(message);
				String errCode = jobject.optString("error_code","");
				// Token 失效类错误，重新授权
				if(errCode.equals("21327")
						||errCode.equals("21317")
						|| errCode.equals("21325")
						|| errCode.equals("21326")
						|| errCode.equals("21330")
				){
	        	    mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
        	        mSsoHandler.authorize(new AuthListener());
        	        return;
				} else {
			    	Toast.makeText(getApplicationContext(), "onWeiboException errCode=" + errCode, 
			    			Toast.LENGTH_LONG).show();				
				}		    	
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	mPopProgress.dismiss();
	    	mBTWeibologin.setVisibility(View.VISIBLE);
		}
    };
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
	   public void handleMessage(Message msg) {
	       Bundle b = msg.getData();
	       int ret = b.getInt("ret");
	       switch(msg.what)
	       {
	       case ID_LOGIN:
	    	  // Plain success and the two nickname error codes all take this branch. isNewUser is
	    	  // 1 only when the worker saw ret 0 and IsNewUser returned 1; that user goes to
	    	  // AgreementActivity, and everyone else goes to MainActivity.
	    	  if(ret == 0 || ret == ErrorInfo.ERR_NO_NICKNAME || ret == ErrorInfo.ERR_NICKNAME_IS_USED){    		   
	    		  int isNewUser = b.getInt("isNewUser");
				  if(isNewUser == 1) {
					  Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);		
					  intent.putExtra("isRecommend", 1);
					  startActivity(intent);					  
				  } else {
					  Intent intent = new Intent(LoginActivity.this, MainActivity.class);		
					  // A "liveid" extra on the launching intent is forwarded with its nickname,
					  // picture, username and title extras, so MainActivity gets the live session
					  // the login was started for. Without liveid no extras are copied.
					  Intent iold = getIntent();	
					  if(iold != null) {
						  String liveid = iold.getStringExtra("liveid");
						  if(liveid != null) {
								intent.putExtra("liveid", liveid);
								intent.putExtra("nickname", iold.getStringExtra("nickname"));
								intent.putExtra("headpicture", iold.getStringExtra("headpicture"));
								intent.putExtra("username", iold.getStringExtra("username"));
								intent.putExtra("livetitle", iold.getStringExtra("livetitle"));						  
							    
						  }
					  }
					  startActivity(intent);									  
				  }
				  // Finishing removes the login screen, so going back from the next activity does
				  // not land here.
				  finish();
	    	  } else if(ret == ErrorInfo.ERR_NO_NICKNAME || ret == ErrorInfo.ERR_NICKNAME_IS_USED){
	    		  Intent intent = new Intent(LoginActivity.this, EditNicknameActivity.class);		
	    		  intent.putExtra("login", 1);
	    		  startActivity(intent);
	    		  finish();
	    		  //打开编辑界面，让用户设置渠道登录用户的昵称，如果不设置的话随机生成一个
	    	  }
	    	  mPopProgress.dismiss();
	    	  break;
	       default:
	    	   break;
	       }
	   }
	};	
	
	Runnable mLoginRun = new Runnable() {
        @Override
        public void run() {
        	
        	// Reads the credentials saved by saveLoginInfo; when nothing was saved, both are empty
        	// strings and are passed to the SDK as they are.
        	SharedPreferences sharedPre = getSharedPreferences("config",MODE_PRIVATE);  	
            String username = sharedPre.getString("username", "");
            String password = sharedPre.getString("password", "");	    				
		    ClientSDKSingleton.getInstance().setUsername(username);
		    ClientSDKSingleton.getInstance().setPassword(password);
		    int ret = ClientSDKSingleton.getInstance().Login();
		    //isNewUser的值，0，不是新用户，1，是新用户
		    int isNewUser = 0;
		    if(ret == 0) {
		    	// IsNewUser is only asked after a successful login; any nonzero ret leaves
		    	// isNewUser at 0.
		    	if(1 == ClientSDKSingleton.getInstance().IsNewUser())
		    	     isNewUser = 1;
		    }	    			
			Message msg = new Message();	
			Bundle b = new Bundle();
			b.putInt("ret", ret);// 存入数据
			b.putInt("isNewUser", isNewUser);					
	        msg.setData(b);
	        msg.what = ID_LOGIN;
			mHandler.sendMessage(msg);  
		}
	    };    
	    /**
	     * Encodes the bitmap as PNG bytes; the quality value 100 does not affect PNG output. A
	     * null bitmap yields null, which the caller checks before uploading.
	     */
	    private byte[] Bitmap2Bytes(Bitmap bm) {
	    	   if(bm != null) {
		    	   ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			       if(baos != null) {
				       bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
					   return baos.toByteArray();
			       }
	    	   }
			    return null;
			}    	    
	    Runnable RegistWeiboUser = new Runnable() {
	        @Override
	        public void run() {	    				
				// The Weibo id becomes the client username. When registration fails, its nonzero
				// ret skips login entirely and is reported to mHandler as it is.
				int ret = ClientSDKSingleton.getInstance().RegistUser(mTmpUserInfo.unionid,
						                                              mTmpUserInfo.password, 123838);
				if(ret == 0) {
					ClientSDKSingleton.getInstance().setUsername(mTmpUserInfo.unionid);
					ClientSDKSingleton.getInstance().setPassword(mTmpUserInfo.password);
				    ret = ClientSDKSingleton.getInstance().Login();
				    // Credentials are saved when login succeeds or reports only a missing
				    // nickname, so a later start can use mLoginRun instead of registering again.
				    if(ret == 0 || ret == ErrorInfo.ERR_NO_NICKNAME){
						saveLoginInfo(LoginActivity.this, mTmpUserInfo.unionid,
							                              mTmpUserInfo.password);
				    	// ret is replaced by the SetUserInfo result. If setting the Weibo nickname
				    	// succeeds, ret becomes 0 and the handler treats the attempt as a plain
				    	// success.
				    	if(ret == ErrorInfo.ERR_NO_NICKNAME){
				    		ret = ClientSDKSingleton.getInstance().
				    				SetUserInfo(mTmpUserInfo.unionid, 
				    				mTmpUserInfo.password,mTmpUserInfo.nickname); 			
				    	}
				    
				        if(!mTmpUserInfo.headimgurl.equals("")) {
					        // loadImageSync blocks while the image is fetched, which this worker
					        // thread can afford; a failed load returns null and the avatar step is
					        // skipped.
					        Bitmap	bitmap = ImageLoader.getInstance().loadImageSync(mTmpUserInfo.headimgurl);
					        if(bitmap != null) {
					        	// extractThumbnail scales and center-crops to 100 by 100. A 300 by
					        	// 200 image, for example, is scaled to 150 by 100 and trimmed to
					        	// the middle 100 by 100.
					        	Bitmap resizeBmp=ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
					        	if(resizeBmp != null) {
						        	byte[] pic = Bitmap2Bytes(resizeBmp);
						        	if(pic != null) {
							        	ClientSDKSingleton.getInstance().SetHeadPicture(pic);	
						        	}					        			
					        	}
					        }				    				
				        }				    		
				    }			    
				}
			    // This ret reflects the last step that ran (registration, login or SetUserInfo),
			    // and only a final 0 lets IsNewUser be asked.
			    int isNewUser = 0;
			    if(ret == 0) {
			    	if(1 == ClientSDKSingleton.getInstance().IsNewUser())
			    	     isNewUser = 1;
			    }	    			
				Message msg = new Message();	
				Bundle b = new Bundle();
				b.putInt("ret", ret);// 存入数据
				b.putInt("isNewUser", isNewUser);					
		        msg.setData(b);
		        msg.what = ID_LOGIN;
				mHandler.sendMessage(msg);  				
	        }
	    };	
}
