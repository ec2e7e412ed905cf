/*
 * Shows a camera preview before going live and looks up the device's location to display the city.
 * When the user starts, a background task creates the live session and a chat group, links them,
 * and, if an address is known, stores it. It then passes the ids, stream URL, camera choice and
 * resolution to ActivityCamera and finishes. A failure after the session request removes the group
 * and stops the session, and encoded data is discarded because this screen only previews.
 */
package com.milanix.live.Camera;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.quamevia.ui.R;
import com.milanix.camera.SCAVCallback;
import com.milanix.camera.SCSurfaceView;
import com.milanix.im.GroupManager;
import com.milanix.live.ApplicationLive;
import com.milanix.location.Location;
import com.milanix.sdk.APIv2;

import java.nio.ByteBuffer;

public class ActivityPreview extends AppCompatActivity implements SCAVCallback
{
    /**
     * The first fix that carries an address stops location updates, stores the fix for onLive and
     * shows the city; fixes without an address are ignored and updates continue.
     */
    public class LocationListener implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            if (location.hasAddr() == true)
            {
                mLocation.stop();
                mAddr = location;

                TextView lv = (TextView) findViewById(R.id.location);
                lv.setText(location.getCity());
            }
        }
    }

    /**
     * Resolution strings in width-by-height form for startEncode; onCreate chooses VIDEO_360.
     */
    private static final String VIDEO_360 = "360x640";
    private static final String VIDEO_480 = "480x640";
    private static final String VIDEO_540 = "540x960";
    private static final String VIDEO_720p = "720x1280";
    private static final String VIDEO_1080p = "1080x1920";

    private Location        mLocation;
    /**
     * Null until a fix with an address arrives; onLive skips the address calls while it is null.
     */
    private BDLocation      mAddr;

    @BindView(R.id.videoview)
    SCSurfaceView mVideoView;

    private boolean         mCamera = true;
    private String          mResolution ;

    @BindView(R.id.title)
    EditText title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);

        ButterKnife.bind(this);

        // The hint shows the default title, nickname plus a fixed suffix, which onLive writes into
        // the field when it is empty.
        title.setHint(ApplicationLive.getInstance().nickname + "的直播");
        mLocation = new Location(getApplicationContext(), new LocationListener());
        mVideoView.getVideo().enableOSD(true);
        mResolution = VIDEO_360;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Without granted permissions no encoding starts, and the preview stays blank.
        if (mVideoView.hasPermissionsGranted(this))
            mVideoView.startEncode(mCamera, mResolution, this, "随看号：" + ApplicationLive.getInstance().MilanixId);
    }

    @Override
    protected void onPause()
    {
        mVideoView.stopEncode();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Updates stop at the first fix with an address; leaving before one stops them here.
        mLocation.stop();
        super.onDestroy();
    }

    /**
     * The preview encodes only to display frames, so audio, video and errors are ignored.
     */
    @Override
    public void onAudioData(ByteBuffer bb, long presentationTimeUs)
    {

    }

    @Override
    public void onVideoData(ByteBuffer bb, long presentationTimeUs)
    {

    }

    @Override
    public void onAVError(String msg)
    {

    }

    /**
     * Opens the system location settings so the user can enable location.
     */
    @OnClick(R.id.location)
    void onLocation()
    {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    @OnClick(R.id.close)
    void onClose()
    {
        finish();
    }

    @OnClick(R.id.surface_blur)
    void onSurfaceBlur()
    {
        mVideoView.getVideo().setSurfaceBlur(!mVideoView.getVideo().getSurfaceBlur());
    }

    @OnClick(R.id.camera)
    void onCamera()
    {
        mCamera = !mCamera;
        mVideoView.stopEncode();
        mVideoView.startEncode(mCamera, mResolution, this, "随看号：" + ApplicationLive.getInstance().MilanixId);
    }

    @OnClick(R.id.start)
    void onLive()
    {
        EditText editTitle = (EditText) findViewById(R.id.title);

        String usrTitle = editTitle.getText().toString();
        // An empty title is replaced before it is read again below, so the task always receives a
        // non-empty title.
        if (usrTitle.length() == 0)
            editTitle.setText(ApplicationLive.getInstance().nickname + "的直播");

        // The steps run in order: startLive fills info, createGroup needs info.liveid, and
        // setGroupId links the two; a failed step falls through to the cleanup at the end.
        new AsyncTask<String, Void, Integer>()
        {
            private String groupId;
            private APIv2.xLiveInfo info = new APIv2.xLiveInfo();

            @Override
            protected Integer doInBackground(String... params)
            {
                int r = APIv2.getInstance().startLive(params[0], info);
                if (r == 0)
                {
                    groupId = GroupManager.getInstance().createGroup(info.liveid);
                    if (groupId != null)
                    {
                        r = APIv2.getInstance().setGroupId(info.liveid, groupId);
                        if (r == 0)
                        {
                            if (mAddr != null)
                            {
                                APIv2.getInstance().SetLiveShowAddress(info.liveid, mAddr.getCity(), mAddr.getAddrStr());
                                APIv2.getInstance().SetApplicationSetting(info.liveid, params[0], "false", "", "portrait", mAddr.getCity(), "false", "");
                            }
                            return 0;
                        }
                        // Linking failed, so the new group is removed before the session is
                        // stopped below.
                        GroupManager.getInstance().destroyGroup(groupId);
                    }
                    else
                        r = com.milanix.sdk.Error.ERR_EASEMOBCHAT_ERROR;
                }
                // Every failing path reaches this call, and the error code is returned.
                APIv2.getInstance().stopLive(info.liveid, "false");
                return r;
            }

            @Override
            protected void onPostExecute(Integer integer)
            {
                super.onPostExecute(integer);
                // 0 means every step succeeded; the preview finishes so that back from the camera
                // screen does not return here.
                if (integer == 0)
                {
                    Intent i = new Intent(getApplicationContext(), ActivityCamera.class);
                    // The extra keys match those read in ActivityCamera.onCreate.
                    i.putExtra("roomid", groupId);
                    i.putExtra("liveid", info.liveid);
                    i.putExtra("url", info.rtmpaddress);
                    i.putExtra("camera", mCamera);
                    i.putExtra("resolution", mResolution);
                    startActivity(i);
                    finish();
                }
                else
                    Toast.makeText(ActivityPreview.this, "创建直播失败：" + integer, Toast.LENGTH_LONG).show();
            }
        }.execute(editTitle.getText().toString());
    }
}
