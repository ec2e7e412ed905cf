/*
 * Posts app or live-show content to Weibo, WeChat chats and Moments, QQ friends and Qzone through
 * one shared instance from getInstance. Each share method first calls SetContext, stores the type
 * and application id in fields, then runs an AsyncTask. Its background step fills a ShareParam and
 * the mTitle/mDesc fields, either from app resources or from
 * ClientSDKSingleton.ShareApplicationToApp. Its main-thread step hands the result to the target
 * SDK or shows an error toast. Weibo calls use the token saved by AuthListener, and a successful
 * Weibo post starts bindweiboRun to report the new post id against mApplicationID.
 */
package com.quamevia.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.sdk.ClientSDKSingleton;
import com.quamevia.ui.R;
import com.quamevia.utils.Utils;
import com.quamevia.weibo.AccessTokenKeeper;
import com.quamevia.weibo.UsersAPI;
import com.quamevia.weibo.openapi.CommentsAPI;
import com.quamevia.weibo.openapi.FriendshipsAPI;
import com.quamevia.weibo.openapi.StatusesAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created with new in getInstance rather than launched as an Activity, so it relies on the Context
 * given to SetContext for resources, toasts and SDK calls; extending Activity mainly supplies
 * constants such as MODE_PRIVATE.
 */
public class ShareToOtherApp extends Activity{
	
	/**
	 * Lazily created on the first getInstance call and then reused, so all fields below are shared
	 * by every caller.
	 */
	private static ShareToOtherApp Instance = null;
	/**
	 * Carries the background result to onPostExecute: ret 0 means send, any other value is shown
	 * as an error; bm is the thumbnail for Weibo and WeChat, applicationImgUrl the local path or
	 * remote url for QQ.
	 */
	public class ShareParam
	{
		public String applicationImgUrl;
		public Bitmap  bm;
		public int     ret;
		public String  url;
	}
	private UsersAPI          mWeiBoUsersAPI;
	private StatusesAPI       mStatusesAPI;
    /**
     * 1 selects the built-in app promotion (resource strings and launcher icon); any other value
     * fetches content for mApplicationID from the client SDK.
     */
    private int mType=0;
    /**
     * loadImageSync blocks until the image is loaded, so this loader is only called inside
     * doInBackground.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;
    private String mPictureUrl;
    private String mTitle;
    private String mDesc;
    private String mApplicationID;
    /**
     * Rebuilt by every SetContext call and read by the WeChat onPostExecute steps.
     */
    private IWXAPI api;
	
    private AuthInfo	        mAuthInfo = null;
    
    private Oauth2AccessToken   mAccessToken;
    
    private SsoHandler          mSsoHandler;
    
    /**
     * Sent as "cflag" with QQ friend shares; nothing in this class changes it from 0.
     */
    private int                 mExtarFlag = 0;
    
    /**
     * Id string of the last created Weibo post; set by mWeiboCreateListener and cleared by
     * bindweiboRun after binding.
     */
    private String              mWeiboid = "";
    private String              mWeiboliveshowid="";
    /**
     * Passed to the comments request and overwritten by mWeiboListCommentsListener, so each
     * ListWeiboComment call starts from the id the previous response left here.
     */
    private long                mWeiboScinceid = 0;
    
	/**
	 * The context must be an Activity, because SsoHandler and the QQ share calls cast it; any
	 * other Context throws ClassCastException here. Every share method calls this first, replacing
	 * the WeChat API, auth info and SSO handler each time.
	 */
	public void SetContext(Context context){
		mContext = context;
        api = WXAPIFactory.createWXAPI(mContext, Const.WX_APP_ID);
        api.registerApp(Const.WX_APP_ID);
        
        mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "http://www.liveapp.example/weibo/callback.php",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        
        mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
	}
	
	/**
	 * Not synchronized, so the first call is expected to come from a single thread such as the UI
	 * thread.
	 */
	public static ShareToOtherApp getInstance(){
	 	if( Instance == null ){
	 		Instance = new ShareToOtherApp();
	 	}
	 	return Instance;
	}
	
	/**
	 * Reads "isbindweibo" from the private "config" preferences; a missing key defaults to
	 * "false", and any stored value other than exactly "false" counts as bound.
	 */
	public boolean isBindWeibo(Context context){
		SharedPreferences settings = context.getSharedPreferences("config",MODE_PRIVATE);
		String bindweibo = settings.getString("isbindweibo", "false");
		if(!bindweibo.equals("false"))
			return true;
		else
		    return false;
	}
	
    //reposts a status message with text.
    public int RepostWeibo(Context context,String weiboid,String content){
        // A null or empty post id or text sends nothing.
        if(weiboid==null || weiboid.equals("") || content==null || content.equals(""))
        	return 0;
        
        // Uses the token persisted by AuthListener; with no valid session the call silently does
        // nothing and no login is started.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
        if(accessToken.isSessionValid()){
        	mStatusesAPI = new StatusesAPI(context, "YOUR_WEIBO_APP_KEY", accessToken);
        	mStatusesAPI.repost(content,weiboid, mWeiboListener);
        }
 
        return 0;
    }
    
    //comments on a status message with text.
    public int CommentWeibo(Context context,String weiboid,String content){
        if(weiboid==null || weiboid.equals("") || content==null || content.equals(""))
        	return 0;
        
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
        if(accessToken.isSessionValid()){
        	CommentsAPI commentsAPI = new CommentsAPI(context, Const.WEIBO_APP_KEY, accessToken);
        	commentsAPI.create(content,weiboid,true, mWeiboListener);
        }
 
        return 0;
    }    
    
    /**
     * The live id is stored before validation, so it is recorded even when weiboid is empty and no
     * request is made.
     */
    public int ListWeiboComment(Context context,String weiboid,String liveid)
    {
    	mWeiboliveshowid = liveid;
        if(weiboid==null || weiboid.equals(""))
        	return 0;
        
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
        if(accessToken.isSessionValid()){
        	CommentsAPI commentsAPI = new CommentsAPI(context, Const.WEIBO_APP_KEY, accessToken);
        	commentsAPI.show(weiboid, mWeiboScinceid, 0, 50, 1, 0, mWeiboListCommentsListener);
        } 	
    	return 0;
    }
    
    /**
     * No argument checks here; with a valid token the follow request is sent as given, and its
     * result goes to mWeiboListener.
     */
    public int WeiboAttentionFriend(Context context,String friendid, String screenName){
    	
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
        if(accessToken.isSessionValid()){
        	FriendshipsAPI friendsAPI = new FriendshipsAPI(context,Const.WX_APP_ID,accessToken);
        	friendsAPI.create(friendid, screenName, mWeiboListener);
        } 		
    	return 0;
    }
    
    /**
     * Builds "title #appname# url", e.g. title "Hi", app name "Live", url "u" gives "Hi #Live# u";
     * String.valueOf turns a null title into "null". A null bitmap posts text only, otherwise the
     * image is uploaded. Both go to mWeiboCreateListener, which may bind the post.
     */
    public int ShareToWeibo(Context context,String title,String url,Bitmap bitmap){
	   Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
	   if(accessToken.isSessionValid()){	   		
			StringBuilder temp = new StringBuilder(String.valueOf(title));
			temp.append(" #");
			String weiboafter = context.getResources().getString(R.string.app_name).toString();
			temp.append(weiboafter);
			temp.append("# ");
			temp.append(url);
			String content = temp.toString();
			mStatusesAPI = new StatusesAPI(context, "YOUR_WEIBO_APP_KEY", accessToken);
			if(bitmap==null)
				mStatusesAPI.update(content, null, null, mWeiboCreateListener);
			else
				mStatusesAPI.upload(content, bitmap, null, null, mWeiboCreateListener);
	   }	     
	   return 0;
   }
    
    /**
     * Receives the SSO result started in WeiboLogin; it uses mContext, so it relies on the context
     * set by that call.
     */
    class AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
            	AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
            	
            	mWeiBoUsersAPI = new UsersAPI(mContext, "YOUR_WEIBO_APP_KEY", mAccessToken);
            	// Long.parseLong throws NumberFormatException if the returned uid is not numeric.
            	long uid = Long.parseLong(mAccessToken.getUid());
            	mWeiBoUsersAPI.show(uid, mWeiboListener);
            } else {
                // 授权失败时可能返回 Code
                String code = values.getString("code");
                String message = mContext.getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(mContext, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(mContext, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }    
    
    /**
     * The result arrives only if the host Activity forwards onActivityResult to OnActivityResult,
     * which routes it to whatever mSsoHandler holds at that moment.
     */
    public int WeiboLogin(Context context){ 
    	SetContext(context);
    	mSsoHandler.authorizeClientSso(new AuthListener());
    	return 0;
    }
    
    /**
     * Returns 0 as soon as the task is queued; the post happens later in onPostExecute. For type 1
     * the launcher icon is cropped to 200x200. Otherwise the title parameter wins unless null or
     * empty, when info.weibocontent is used, and bmp falls back to default_img when null.
     */
    public int ShareToWeiBo(Context context,int type,String appid,String title,final Bitmap bmp){
    	SetContext(context);
    	mType = type;
    	mApplicationID = appid;
		// The content lookup runs off the main thread; onPostExecute runs on the main thread,
		// where the Weibo request and toasts are issued.
		new AsyncTask<Void,Void,ShareParam>() {
			@Override
			protected ShareParam doInBackground(Void... params) {
				ShareParam param = new ShareParam();
				if(mType==1){
					mTitle = mContext.getResources().getString(R.string.milanix_share).toString();
					param.ret = 0;
					param.url = mContext.getResources().getString(R.string.appdownload).toString();
					
			        Drawable d = mContext.getResources().getDrawable(R.drawable.ic_launcher);  
			        BitmapDrawable bd = (BitmapDrawable)d; 
			        Bitmap b = bd.getBitmap(); 
			        b=ThumbnailUtils.extractThumbnail(b,200,200);	
			        param.bm = b;
				}
				else{
					VideoClientSDK.ShareApplicatinoInfo info = new VideoClientSDK.ShareApplicatinoInfo();
					int ret = ClientSDKSingleton.getInstance().ShareApplicationToApp(mApplicationID, info);
					if(title==null||title.equals(""))
						mTitle = info.weibocontent;
					else
						mTitle = title;
					
	                mPictureUrl = info.pictureurl;
					param.ret = ret;
					param.url = info.url;
			        Drawable d = mContext.getResources().getDrawable(R.drawable.default_img);  
			        BitmapDrawable bd = (BitmapDrawable)d; 
			        Bitmap b = bd.getBitmap();
			        if(bmp==null)
			        	param.bm = b;
			        else
			        	param.bm = bmp;
				}			
				return param;
			}
			
			@Override
			protected void onPostExecute(ShareParam result) {
				// mTitle is read here from the shared field, so a second share started before this
				// runs replaces it.
				if(result.ret==0)
				  ShareToWeibo(mContext,mTitle,result.url,result.bm);
				else
			       Toast.makeText(mContext, ErrorInfo.GetErrMessage(result.ret), Toast.LENGTH_SHORT).show();
			}
		}.execute();
		
		return 0;
    }
    
    
    /**
     * Must be called from the host Activity's onActivityResult; the null check covers calls made
     * before any SetContext.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data){
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    /**
     * Same flow as ShareToWeixinMoments but sent to a chat session. The non-promotion branch uses
     * the qqtitle/qqcontent fields and loads pictureurl synchronously; a failed load leaves bm
     * null and the message is sent without a thumbnail.
     */
    @SuppressWarnings("deprecation")
	public int ShareToWinxin(Context context,int type,String appid){
		SetContext(context);
		mType = type;
    	mApplicationID = appid;
		new AsyncTask<Void,Void,ShareParam>() {
			@Override
			protected ShareParam doInBackground(Void... params) {
				ShareParam param = new ShareParam();
				if(mType==1){
					mTitle = mContext.getResources().getString(R.string.milanix_share).toString();
					mDesc = mContext.getResources().getString(R.string.sharetext);
					param.ret = 0;
					param.url = mContext.getResources().getString(R.string.appdownload).toString();
					
			        Drawable d = mContext.getResources().getDrawable(R.drawable.ic_launcher);  
			        BitmapDrawable bd = (BitmapDrawable)d; 
			        Bitmap b = bd.getBitmap(); 
			        b=ThumbnailUtils.extractThumbnail(b,200,200);	
			        param.bm = b;
				}
				else{
					VideoClientSDK.ShareApplicatinoInfo info = new VideoClientSDK.ShareApplicatinoInfo();
					int ret = ClientSDKSingleton.getInstance().ShareApplicationToApp(mApplicationID, info);
					mTitle = info.qqtitle;
					mDesc = info.qqcontent;
	                mPictureUrl = info.pictureurl;
					param.ret = ret;
					param.url = info.url;
			        param.bm  = imageLoader.loadImageSync(mPictureUrl);
				}			
				return param;
			}
			
			@Override
			protected void onPostExecute(ShareParam result) {
				if(result.ret==0){				
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = result.url;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = mTitle;
					msg.description = mDesc;
					if(result.bm!=null)
					{
						// Scaled to exactly 100x100 whatever the source aspect ratio.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(result.bm, 100, 100, true);
						msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);				
					}
	
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// Yields "webpage" followed by the current time in milliseconds, used as the
					// request's transaction id.
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
				else
			       Toast.makeText(mContext, ErrorInfo.GetErrMessage(result.ret), Toast.LENGTH_SHORT).show();					
			}
		}.execute();
		return 0;
	}
	
    /**
     * Identical to ShareToWinxin except the message scene, which targets the timeline (Moments)
     * instead of a chat.
     */
    @SuppressWarnings("deprecation")
	public int ShareToWeixinMoments(Context context,int type,String appid){
		SetContext(context);
		mType = type;
    	mApplicationID = appid;
		new AsyncTask<Void,Void,ShareParam>() {
			@Override
			protected ShareParam doInBackground(Void... params) {
				ShareParam param = new ShareParam();
				if(mType==1){
					mTitle = mContext.getResources().getString(R.string.milanix_share).toString();
					mDesc = mContext.getResources().getString(R.string.sharetext);
					param.ret = 0;
					param.url = mContext.getResources().getString(R.string.appdownload).toString();
					
			        Drawable d = mContext.getResources().getDrawable(R.drawable.ic_launcher);  
			        BitmapDrawable bd = (BitmapDrawable)d; 
			        Bitmap b = bd.getBitmap(); 
			        b=ThumbnailUtils.extractThumbnail(b,200,200);	
			        param.bm = b;
				}
				else{
					VideoClientSDK.ShareApplicatinoInfo info = new VideoClientSDK.ShareApplicatinoInfo();
					int ret = ClientSDKSingleton.getInstance().ShareApplicationToApp(mApplicationID, info);
					mTitle = info.qqtitle;
					mDesc = info.qqcontent;
	                mPictureUrl = info.pictureurl;
					param.ret = ret;
					param.url = info.url;
			        param.bm  = imageLoader.loadImageSync(mPictureUrl);
				}			
				return param;
			}
			
			@Override
			protected void onPostExecute(ShareParam result) {
				if(result.ret==0){				
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = result.url;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = mTitle;
					msg.description = mDesc;
					if(result.bm!=null)
					{
						Bitmap thumbBmp = Bitmap.createScaledBitmap(result.bm, 100, 100, true);
						msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);				
					}
	
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				}
				else
			       Toast.makeText(mContext, ErrorInfo.GetErrMessage(result.ret), Toast.LENGTH_SHORT).show();					
			}
		}.execute();
		return 0;
	}    
    
	/**
	 * A null type gives just the millisecond count.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type	+ System.currentTimeMillis();
	}
	
	/**
	 * Shared by QQ friend and Qzone shares. Each callback first deletes the file named by
	 * mImageName, the temporary JPEG written for the most recent share, then shows a toast.
	 */
	final IUiListener listenerQQShareFriend = new BaseUiListener(){
		@Override
		public void onComplete(Object response) {
			if(mImageName!=null && !mImageName.equals("")){
				File myCaptureFile = new File(mImageName);
				if(myCaptureFile!=null && myCaptureFile.exists()){
					myCaptureFile.delete(); 
				}					
			}
			
			// Success is reported only when the response is a JSONObject with "ret" equal to 0; a
			// non-JSON response or a missing "ret" leaves the failure text.
			String msg = mContext.getResources().getText(R.string.qq_share_fail).toString();
			int ret = -1;
            if( response instanceof JSONObject ) {
                try {
                    JSONObject jsValue = (JSONObject)response;
                    ret = jsValue.getInt("ret");
                    if(ret == 0){
                    	msg = mContext.getResources().getText(R.string.qq_share_suc).toString();

                    }
                }  catch(JSONException e) {

                } 
            }

			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();				
		}

		@Override
		public void onError(UiError error) {
			if(mImageName!=null && !mImageName.equals("")){
				File myCaptureFile = new File(mImageName);
				if(myCaptureFile!=null && myCaptureFile.exists()){
					myCaptureFile.delete(); 
				}					
			}
			Toast.makeText(mContext, mContext.getResources().getText(R.string.weixin_fail).toString(), Toast.LENGTH_SHORT).show();				
		}

		@Override
		public void onCancel() {
			if(mImageName!=null && !mImageName.equals("")){
				File myCaptureFile = new File(mImageName);
				if(myCaptureFile!=null && myCaptureFile.exists()){
					myCaptureFile.delete(); 
				}					
			}
			Toast.makeText(mContext, mContext.getResources().getText(R.string.weixin_cansel).toString(), Toast.LENGTH_SHORT).show();			
		}		
	};
	
    /**
     * QQ friend share takes an image url, not a bitmap. For type 1 the launcher icon is written to
     * a temporary JPEG and its local path is sent, or an empty string if writing failed. Otherwise
     * the remote pictureurl from the SDK is passed through unchanged.
     */
    @SuppressWarnings("deprecation")
	public int ShareToQQFriend(Context context,int type,String appid){
		SetContext(context);
    	mType = type;
    	mApplicationID = appid;

		new AsyncTask<Void,Void,ShareParam>() {
			@Override
			protected ShareParam doInBackground(Void... params) {		
				ShareParam param = new ShareParam();
				if(mType==1){
					mTitle = mContext.getResources().getString(R.string.milanix_share).toString();
					mDesc = mContext.getResources().getString(R.string.sharetext);
					param.ret = 0;
					param.url = mContext.getResources().getString(R.string.appdownload).toString();
		
					int ret = getImageUrlById(R.drawable.ic_launcher);
					if(ret==0){
						param.applicationImgUrl = mImageName;
					}
					else{
						param.applicationImgUrl = "";
					}
				}
				else{
					VideoClientSDK.ShareApplicatinoInfo info = new VideoClientSDK.ShareApplicatinoInfo();
					int ret = ClientSDKSingleton.getInstance().ShareApplicationToApp(mApplicationID, info);
					mTitle = info.qqtitle;
					mDesc = info.qqcontent;

					param.ret = ret;
					param.url = info.url;
	                param.applicationImgUrl = info.pictureurl;
				}			
				return param;
			}
			
			@Override
			protected void onPostExecute(ShareParam result) {
				if(result.ret==0){				
					Bundle params = new Bundle();
					params.putInt ( "req_type" , 1 );
					params.putString ( "title" , mTitle);
					params.putString ( "summary" , mDesc);
					params.putString ( "targetUrl" , result.url);
					params.putString ( "imageUrl" , result.applicationImgUrl);
					params.putString ( "appName" , mContext.getResources().getText(R.string.app_name).toString());
					params.putInt("cflag", mExtarFlag);
					// Const.mTencent must already be initialised, and mContext must be an Activity
					// for the cast.
					Const.mTencent.shareToQQ((Activity) mContext, params , listenerQQShareFriend);
				}
				else
			       Toast.makeText(mContext, ErrorInfo.GetErrMessage(result.ret), Toast.LENGTH_SHORT).show();					
			}
		}.execute();
		
		return 0;
	}	
	
	/**
	 * Path of the most recent temporary JPEG; set by getImageUrlById and the Qzone share, deleted
	 * by listenerQQShareFriend.
	 */
	private String mImageName;

    /**
     * Like ShareToQQFriend, but the image goes as a one-element list, and in the remote case the
     * picture is cropped to 200x200 and cached locally first.
     */
    @SuppressWarnings("deprecation")
	public int ShareToQQZone(Context context,int type,String appid){
    	SetContext(context);
    	mType = type;
    	mApplicationID = appid;

		new AsyncTask<Void,Void,ShareParam>() {
			@Override
			protected ShareParam doInBackground(Void... params) {		
				ShareParam param = new ShareParam();
				if(mType==1){
					mTitle = mContext.getResources().getString(R.string.milanix_share).toString();
					mDesc = mContext.getResources().getString(R.string.sharetext);
					param.ret = 0;
					param.url = mContext.getResources().getString(R.string.appdownload).toString();
					
					int ret = getImageUrlById(R.drawable.ic_launcher);
					if(ret==0){
						param.applicationImgUrl = mImageName;
					}
					else{
						param.applicationImgUrl = "";
					}
				}
				else{

					VideoClientSDK.ShareApplicatinoInfo info = new VideoClientSDK.ShareApplicatinoInfo();
					int ret = ClientSDKSingleton.getInstance().ShareApplicationToApp(mApplicationID, info);
					mTitle = info.qqtitle;
					mDesc = info.qqcontent;
					param.ret = ret;
					param.url = info.url;
	                mPictureUrl = info.pictureurl;
	                
					param.applicationImgUrl = mPictureUrl;	
					// cache a local thumbnail; falls back to the remote url if it can't be written
					mImageName = Environment.getExternalStorageDirectory() +"/milanix_temp"+ System.currentTimeMillis()+".jpg";
			        File myCaptureFile = new File(mImageName);
			        if(myCaptureFile!=null){
			            // The name includes the current milliseconds, so an existing file is only
			            // hit when two names are made in the same millisecond.
			            if(myCaptureFile.exists()){
			                myCaptureFile.delete(); 
			            }				        
			            try {
			            	Bitmap bitmap = ImageLoader.getInstance().loadImageSync(mPictureUrl);
			                if(bitmap!=null){
			                	Bitmap resizeBmp = ThumbnailUtils.extractThumbnail(bitmap,200,200);		   
			                	if(resizeBmp!=null){
			                		BufferedOutputStream bos;
									bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
									// Only a successful compress switches the url to the local
									// file; otherwise the remote url set above is kept.
									if(resizeBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos)){
										param.applicationImgUrl = mImageName;
									
									}	
									bos.flush();
									bos.close();
								}
							}
			            } catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}     			
			
			        }

                	
				}			
				return param;
			}
			
			@Override
			protected void onPostExecute(ShareParam result) {
				if(result.ret==0){				
					Bundle params = new Bundle();
					params.putInt ( "req_type" , 1 );
					params.putString ( "title" , mTitle);
					params.putString ( "summary" , mDesc);
					params.putString ( "targetUrl" , result.url);
	                // Qzone takes images as a list, so the single url is wrapped.
	                ArrayList<String> imageUrls = new ArrayList<String>();
	                imageUrls.add(result.applicationImgUrl);
					params.putStringArrayList( "imageUrl" , imageUrls );
					Const.mTencent.shareToQzone((Activity) mContext , params , listenerQQShareFriend );
				}
				else
			       Toast.makeText(mContext, ErrorInfo.GetErrMessage(result.ret), Toast.LENGTH_SHORT).show();					
			}
		}.execute();

		return 0;
	}	
	
	
	// writes a 200x200 JPEG of the drawable to mImageName; returns 0 on success
	private int getImageUrlById(int id){
		int ret = -1;
		
		mImageName =  Environment.getExternalStorageDirectory() +"/milanix_temp"+ System.currentTimeMillis()+".jpg";
        File myCaptureFile = new File(mImageName);
        if(myCaptureFile!=null){
            if(myCaptureFile.exists()){
                myCaptureFile.delete(); 
            }				        
            try {
            	Drawable d = mContext.getResources().getDrawable(id);  
            	BitmapDrawable bd = (BitmapDrawable)d; 
            	Bitmap bitmap = bd.getBitmap(); 
                if(bitmap!=null){
                	// ThumbnailUtils scales and center-crops, so a 512x256 icon becomes the
                	// central square scaled to 200x200.
                	Bitmap resizeBmp = ThumbnailUtils.extractThumbnail(bitmap,200,200);		   
                	if(resizeBmp!=null){
                		BufferedOutputStream bos;
						bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						if(resizeBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos)){
							ret = 0;
						
						}	
						bos.flush();
						bos.close();
					}
				}
            } catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}     			

        }		
		return ret;
	}
	

	
	/**
	 * Both callbacks are empty, so responses to repost, comment, follow and user-info requests are
	 * discarded.
	 */
	private RequestListener mWeiboListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    };
	
	private RequestListener mWeiboCreateListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
        	try {
				JSONObject jsobj = new JSONObject(response);
				// A response without "idstr" gives an empty id and no binding; invalid JSON is
				// caught and only logged.
				mWeiboid = jsobj.optString("idstr","");
				// Binding needs both a post id and a non-empty mApplicationID, so a Weibo post
				// made without ShareToWeiBo setting an id is not bound.
				if(!mWeiboid.equals("") && mApplicationID!=null && !mApplicationID.equals(""))
					new Thread(bindweiboRun).start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    };
    
    /**
     * Parses the "comments" array; a missing array throws JSONException, which is caught and
     * logged.
     */
    private RequestListener mWeiboListCommentsListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            try {
            	JSONObject jsobj = new JSONObject(response);
            	JSONArray jsarr = jsobj.getJSONArray("comments");
            	if( jsarr != null){
            		for(int i = 0 ; i < jsarr.length() ; i++){
            			JSONObject jsSubobj = jsarr.getJSONObject(i);
            			long id = jsSubobj.optLong("id",0);
					    // Overwritten on each pass, so after the loop it holds the id of the last
					    // element; an entry without "id" stores 0, and an empty array leaves it
					    // unchanged.
					    mWeiboScinceid = id;
					    jsSubobj.optString("text","");
            		}           		
            	}
            } catch(JSONException e) {
            	e.printStackTrace();
            } 
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    };
    
    /**
     * Runs on a plain Thread started by mWeiboCreateListener. Clearing both fields afterwards
     * means one share binds at most once, and a later post binds only after a new ShareToWeiBo
     * sets the application id again.
     */
    Runnable bindweiboRun=new Runnable(){
        public void run() {
               ClientSDKSingleton.getInstance().LiveShowBindWeibo(mApplicationID, mWeiboid);	
               mApplicationID = "";
               mWeiboid = "";
        }
    };	
	
}
