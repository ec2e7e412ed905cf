/*
 * Shows a share panel for one live stream and posts it to whichever target the user taps. onCreate
 * reads the live id from the intent. A tap on a share button stores the button id and starts a
 * background task that fetches share info for that id and, for some buttons, downloads a cover
 * bitmap. On the main thread the task then passes the result to the matching share helper, or
 * shows a failure toast. Any touch reaching the activity, a returned result or a new intent closes
 * it.
 */
package com.milanix.live.Live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quamevia.ui.R;
import com.milanix.sdk.APIv2;
import com.milanix.share.ShareQQ;
import com.milanix.share.ShareWeibo;
import com.milanix.share.ShareWeixin;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;

public class ActivityShare extends Activity {
    private String mLiveId;
    private int mActionId;

    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shares);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Null if the intent lacks a "liveid" extra; the value is passed as is to the share info
        // request.
        mLiveId = intent.getStringExtra("liveid");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no child view consumes, such as one outside the buttons, closes the panel.
        finish();
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes once a screen started from here returns, whatever the result code.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }

    @OnClick({R.id.weixin, R.id.weibo, R.id.qq, R.id.qzone, R.id.moments})
    public void onShare(View v) {
        // The clicked view's id later selects both the picture size and the share helper.
        mActionId = v.getId();
        share();
    }

    private void share() {
        new AsyncTask<String, Void, Integer>() {
            private APIv2.ShareApplicatinoInfo info = new APIv2.ShareApplicatinoInfo();
            private Bitmap bmp;
            // The button this task was started for: a later tap changes only the activity's field.
            private int mActionId = ActivityShare.this.mActionId;

            @Override
            protected Integer doInBackground(String... params) {
                // Fills info and returns 0 on success; any other code is returned unchanged and
                // shown in the toast.
                int r = APIv2.getInstance().ShareApplicationToApp(mLiveId, info);
                if (r == 0) {
                    try {
                        // Only the weixin, moments and weibo buttons need a bitmap; for qq and
                        // qzone bmp stays null and the picture URL is passed on instead.
                        if (R.id.weixin == mActionId || R.id.moments == mActionId) {
                            // get() blocks this background thread until the image is loaded and
                            // centre-cropped to 100 by 100 pixels.
                            bmp = Glide.with(ActivityShare.this).load(info.pictureurl)
                                    .asBitmap().centerCrop().into(WEIXIN_PIC_SIZE, WEIXIN_PIC_SIZE).get();
                        }
                        else if (R.id.weibo == mActionId) {
                            bmp = Glide.with(ActivityShare.this).load(info.pictureurl)
                                    .asBitmap().centerCrop().into(WEIBO_PIC_SIZE, WEIBO_PIC_SIZE).get();
                        }
                    } catch (InterruptedException e) {
                        // The codes -111 for an interrupted load and -112 for a failed load let
                        // the toast show which step went wrong.
                        return -111;
                    } catch (ExecutionException e) {
                        return -112;
                    }
                }
                return r;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (result == 0)
                {
                    switch (mActionId) {
                        case R.id.weibo:
                            String appid = getString(R.string.app_id_weibo);
                            ShareWeibo.shareVideo(ActivityShare.this, appid, info.liveUrl, info.qqtitle, info.qqcontent, bmp);
                            break;
                        case R.id.weixin:
                        case R.id.moments:
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            // Encoded as PNG, which is lossless, so the quality value of 100 has
                            // no effect.
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            appid = getString(R.string.app_id_weixin);
                            // The last argument is true for the weixin button and false for
                            // moments; otherwise the two buttons take the same path.
                            ShareWeixin.shareVideo(ActivityShare.this, appid, info.liveUrl, info.qqtitle, info.qqcontent, bos.toByteArray(), mActionId == R.id.weixin);
                            break;
                        case R.id.qq:
                        case R.id.qzone:
                            appid = getString(R.string.app_id_qq);
                            // As with weixin, the last argument is true for qq and false for
                            // qzone.
                            ShareQQ.shareVideo(ActivityShare.this, appid, getString(R.string.app_name), info.liveUrl, info.pictureurl, info.qqtitle, info.weibocontent, mActionId == R.id.qq);
                            break;
                    }
                }
                else {
                    // The toast shows the non-zero result code appended to the message.
                    Toast.makeText(getApplicationContext(), "获取分享信息失败：" + result, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Square edge lengths in pixels for the downloaded cover: 100 for weixin and moments, 512 for
     * weibo.
     */
    private static final int WEIXIN_PIC_SIZE = 100;
    private static final int WEIBO_PIC_SIZE = 512;
}
