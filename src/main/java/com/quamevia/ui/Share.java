/*
 * Shows a share menu and sends the chosen content to whichever target the user taps. The launching
 * intent picks the mode: type 1 shares fixed app text with the launcher icon, and any other value
 * shares the item named by the applicationID extra. The Weibo entry fetches data on an AsyncTask.
 * It then either hands an existing weibo id to ShareToWeiboActivity for a repost, or builds a
 * WeiboMultiMessage whose result comes back through onNewIntent to onResponse. The other entries
 * pass the mode and id to ShareToOtherApp and close at once.
 */
package com.quamevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.eldaro.videoclientsdk.RetParam;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.base.ShareToOtherApp;
import com.quamevia.sdk.ClientSDKSingleton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 分享界面
 */
public class Share extends Activity implements IWeiboHandler.Response {

    /**
     * Share mode: 1 for the fixed app share, 0 for every other "type" value. It selects the data
     * source in the background task and whether a repost is possible.
     */
    private int mType = 0;
    private IWeiboShareAPI mWeiboShareAPI = null;
    private String mApplicationID;
    /**
     * Set only in mode 1; in mode 0 it stays null and the message description falls back to an
     * empty string.
     */
    private String mDesc;
    /**
     * Filled from resources in mode 1; in mode 0 the background task overwrites it with the title
     * from ShareApplicationToApp.
     */
    private String mTitle;
    private String mPictureUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent i = getIntent();
        // A missing extra defaults to 0, so it takes the else branch and shares the application
        // id.
        mType = i.getIntExtra("type", 0);
        if(mType == 1){
            mType = 1;
            mTitle = getResources().getString(R.string.milanix_share).toString();
            mDesc = getResources().getString(R.string.sharetext).toString();
        }else {
            mApplicationID = i.getStringExtra("applicationID");
            mType = 0;
        }

        boolean isTranslucent = i.getBooleanExtra("isTranslucent", false);
        if(isTranslucent){
            LinearLayout ll = (LinearLayout) findViewById(R.id.activity_share_ll);
            ll.setBackgroundResource(R.drawable.bg_dialog_corners_translucent);
        }

        boolean weiboDisplay=i.getBooleanExtra("weiboDisplay", true);
        if(weiboDisplay==false){
            findViewById(R.id.activity_share_ll_weibo).setVisibility(View.GONE);
        }

        // Registered before any response is handled, so the SDK can route the Weibo client's reply
        // back here.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        // After recreation, the current intent is checked for a pending share result.
        if(savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }


        SetListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns its result as a new intent to this instance;
        // handleWeiboResponse decodes it and calls onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }


    @Override
    public void onResponse(BaseResponse baseResp) {
        // Each listed code shows a toast; any other code shows nothing, but the activity still
        // closes.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, getResources().getString(R.string.weixin_share_suc).toString(), Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, getResources().getString(R.string.weixin_cansel).toString(), Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this,
                        getResources().getString(R.string.weixin_fail).toString() + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
        finish();
    }

    private void SetListener(){
         findViewById(R.id.activity_share_ll_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.this.finish();
            }
        });

        findViewById(R.id.activity_share_ll_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK calls and image loading block, so they run off the UI thread;
                // onPostExecute then uses the result on the main thread.
                new AsyncTask<Void,Void,ShareParam>(){

                    @Override
                    protected ShareParam doInBackground(Void... params) {
                        ShareParam param = new ShareParam();

                        // Mode 1 makes no server call, so ret is always 0 and the share proceeds
                        // with the download link and the launcher icon.
                        if(mType == 1){
                            param.ret =0;
                            param.url = getResources().getString(R.string.appdownload).toString();
                            param.bm = null;
                            Drawable d = getResources().getDrawable(R.drawable.ic_launcher);
                            BitmapDrawable bd= (BitmapDrawable) d;
                            Bitmap b =bd.getBitmap();
                            b = ThumbnailUtils.extractThumbnail(b, 200, 200);
                            param.bm = b;
                        }else {
                            RetParam retParam = new RetParam();
                            // A non-empty weibo id here means onPostExecute will repost instead of
                            // composing a new message.
                            int ret = ClientSDKSingleton.getInstance().GetLiveShowWeiboInfo(mApplicationID, retParam);
                            param.ret = ret;
                            param.weiboid = retParam._strParam;
                            // Share info is fetched only without a weibo id; its ret overwrites
                            // the earlier one, so a failure here is the one reported.
                            if (retParam._strParam == null || retParam._strParam.equals("")) {
                                VideoClientSDK.ShareApplicatinoInfo info = new VideoClientSDK.ShareApplicatinoInfo();
                                ret = ClientSDKSingleton.getInstance().ShareApplicationToApp(mApplicationID, info);
                                param.ret = ret;
                                param.url = info.url;
                                mTitle = info.title;
                                mPictureUrl = info.pictureurl;
                                // If the picture fails to load, the launcher icon is used, so the
                                // message always carries a thumbnail.
                                Bitmap b = ImageLoader.getInstance().loadImageSync(mPictureUrl);
                                if(b==null) {
                                    Drawable d = Share.this.getResources().getDrawable(R.drawable.ic_launcher);
                                    BitmapDrawable bd= (BitmapDrawable) d;
                                    b =bd.getBitmap();
                                }
                                // Scales to cover 200x200, then centre-crops: an 800x600 picture
                                // becomes 267x200, trimmed to its middle 200 columns.
                                b = ThumbnailUtils.extractThumbnail(b, 200, 200);
                                param.bm = b;
                            }
                        }
                        return param;
                    }


                    @Override
                    protected void onPostExecute(ShareParam result) {
                        // A non-zero ret from either SDK call skips sharing and shows the matching
                        // error text.
                        if(result.ret == 0) {
                            if (mType == 0 && result.weiboid != null && !result.weiboid.equals("")) {
                                Intent i=new Intent(Share.this,ShareToWeiboActivity.class);
                                i.putExtra("liveid",mApplicationID);
                                i.putExtra("weiboid",result.weiboid);
                                startActivity(i);
                                finish();
                            } else {
                                // One thumbnail serves as both the video thumb and the image, and
                                // the text object repeats defaultText, which is the title followed
                                // by the app name as a #topic#.
                                VideoObject videoObject = new VideoObject();
                                videoObject.identify = Utility.generateGUID();
                                videoObject.title = "";
                                videoObject.description = mDesc == null ? "" : mDesc;
                                videoObject.setThumbImage(result.bm);
                                videoObject.actionUrl = result.url;
                                videoObject.dataUrl = "www.weibo.com";
                                videoObject.dataHdUrl = "www.weibo.com";
                                videoObject.duration = 10;
                                videoObject.defaultText = mTitle + " #" + getResources().getString(R.string.app_name).toString() + "# ";

                                ImageObject imageObject = new ImageObject();
                                imageObject.setImageObject(result.bm);

                                TextObject textObject = new TextObject();
                                textObject.text = videoObject.defaultText;

                                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                                weiboMessage.mediaObject = videoObject;
                                weiboMessage.imageObject = imageObject;
                                weiboMessage.textObject = textObject;
                                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                                request.transaction = String.valueOf(System.currentTimeMillis());
                                request.multiMessage = weiboMessage;

                                // On success the activity stays open so it can receive the result
                                // in onNewIntent; it closes here only if the request could not be
                                // sent.
                                if (!mWeiboShareAPI.sendRequest(Share.this, request)) {
                                    Toast.makeText(Share.this, "sendRequest fail", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }else {
                            Toast.makeText(Share.this, ErrorInfo.GetErrMessage(result.ret), Toast.LENGTH_SHORT).show();
                            Share.this.finish();
                        }
                    }


                }.execute((Void) null);

            }
        });

        // Each remaining target passes only the mode and id; ShareToOtherApp builds the content,
        // and the menu closes right after the call.
        findViewById(R.id.activity_share_ll_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToOtherApp.getInstance().ShareToWinxin(Share.this, mType, mApplicationID);
                finish();
            }
        });

        findViewById(R.id.activity_share_ll_wechatmoments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToOtherApp.getInstance().ShareToWeixinMoments(Share.this, mType, mApplicationID);
                finish();
            }
        });

        findViewById(R.id.activity_share_ll_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToOtherApp.getInstance().ShareToQQFriend(Share.this, mType, mApplicationID);
                finish();
            }
        });

        findViewById(R.id.activity_share_ll_qqzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToOtherApp.getInstance().ShareToQQZone(Share.this, mType, mApplicationID);
                finish();
            }
        });
    }

    /**
     * Carries the background result to onPostExecute. ret is the SDK status, where 0 means
     * success; url and bm feed the message. weiboid defaults to empty, so no id means no repost.
     */
    public class ShareParam{
        public int ret;
        public String url;
        public Bitmap bm;
        public String weiboid = "";
        public String applicationImgUrl;
    }

}
