/*
 * Runs the live broadcast screen: it reads the stream URL, room id, live id, camera choice and
 * resolution from the launching intent, opens the RTMP connection on resume, starts camera
 * encoding, and passes every encoded audio and video buffer to the RTMP client. A one-second timer
 * posts to a main-thread handler, which samples the client's counters and shows the send rate.
 * Pausing stops the encoder, the connection and the timer. Closing goes through a result screen
 * whose answer sets whether the recording is kept, and onDestroy then removes the chat group and
 * ends the live session on a background thread.
 */
package com.milanix.live.Camera;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.camera.SCAVCallback;
import com.milanix.camera.SCSurfaceView;
import com.milanix.im.GroupManager;
import com.milanix.im.Room;
import com.milanix.live.ApplicationLive;
import com.milanix.live.Live.ActivityLiveOver;
import com.milanix.live.Live.ActivityShare;
import com.milanix.rtmp.RTMPClient;
import com.milanix.sdk.APIv2;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityCamera extends AppCompatActivity implements SCAVCallback, Room.IMessageHandler
{
    private static final int ID_SET_ADDRESS = 0;
    /**
     * Request code for the close screen; onActivityResult acts only on results carrying this code.
     */
    private static final int REQUEST_ID_CLOSE = 1;

    /**
     * mUrl, mLiveId and mRoomId come from the intent extras in onCreate; the room id also names
     * the group destroyed in onDestroy, and the live id goes to stopLive and to the share screen.
     */
    private String      mUrl;
    private String      mLiveId;
    private String      mRoomId;
    private Room        mRoom;

    /**
     * Starts true when the "camera" extra is absent; onCamera flips it and passes it to
     * startEncode.
     */
    private boolean     mCamera = true;
    private boolean     mFlash = false;
    private boolean     mShowMenu = false;
    private String      mResolution;

    /**
     * Stays null until the close screen returns; onDestroy treats null as false.
     */
    private Boolean     mSaveRecord;

    @BindView(R.id.videoview)
    SCSurfaceView mVideoView;

    private int         mBitrate;
    private RTMPClient  mRTMP;
    /**
     * Non-null only while pushing; onResume uses it as the flag that stops a second start when the
     * push is already running.
     */
    private Timer mTimer;
    @BindView(R.id.statistic)
    TextView mNetView;

    /**
     * Previous statistics sample; null until the first tick, which is why the first tick shows
     * nothing.
     */
    private RTMPClient.AVStatistic mStatistic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // The window feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_camera);
        // Fills the @BindView fields through the generated binding; none of them may be used
        // before this line.
        ButterKnife.bind(this);
        mVideoView.getVideo().enableOSD(true);

        // The options panel and its pointer start hidden to match mShowMenu being false.
        mLLTrangle.setVisibility(View.INVISIBLE);

        mLLOptions.setVisibility(View.INVISIBLE);

        Intent i = getIntent();
        mUrl = i.getStringExtra("url");
        mRoomId = i.getStringExtra("roomid");
        mLiveId = i.getStringExtra("liveid");

        mCamera = i.getBooleanExtra("camera", true);
        mResolution = i.getStringExtra("resolution");

        // Room events are delivered to this activity, but its handlers have empty bodies.
        mRoom = new Room(mRoomId, this);
        mRTMP = new RTMPClient(2, 44100, 1);
    }

    @Override
    protected void onResume()
    {
        Log.d(ActivityCamera.class.getSimpleName(), "onResume");
        super.onResume();
        if (mTimer == null)
        {
            // A return of 0 means connected; any other code is only shown in a toast, mTimer stays
            // null, and the next onResume tries again.
            int r = mRTMP.start(mUrl);
            if (r == 0)
            {
                // From here the encoder calls onAudioData and onVideoData on this activity; the
                // last argument is overlay text, a fixed prefix followed by the user's id.
                mVideoView.startEncode(mCamera, mResolution, this, "随看号：" + ApplicationLive.getInstance().MilanixId);

                mBitrate = mVideoView.getVideo().getBitrate();
                mTimer = new Timer();
                // The first tick comes after one second and only stores a baseline, so the rate
                // text first appears on the second tick.
                // A TimerTask runs on one timer only, so each push gets a fresh one.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mTimerTask.run();
                    }
                }, 1000, 1000);
            }
            else
            {
                Toast.makeText(this, "推流失败：" + r, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause()
    {
        Log.d(ActivityCamera.class.getSimpleName(), "onPause");
        // The encoder, whose callbacks feed the client, is stopped before the client itself.
        mVideoView.stopEncode();
        mRTMP.stop();

        if (mTimer != null)
        {
            // Nulling the timer lets the next onResume start a new push.
            mTimer.cancel();
            mTimer = null;
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ID_CLOSE)
        {
            // A missing result intent, such as when the close screen is backed out of, counts as
            // not saving.
            mSaveRecord = data != null && data.getBooleanExtra("SaveRec", false);
            // Finishing leads to onDestroy, which ends the session on the server.
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The network calls run off the main thread; params[0] is the live id and params[1] the
        // room id, the group is destroyed before stopLive, and the result code is ignored.
        new AsyncTask<String, Void, Integer>()
        {
            @Override
            protected Integer doInBackground(String... params)
            {
                GroupManager.getInstance().destroyGroup(params[1]);
                return APIv2.getInstance().stopLive(params[0], Boolean.TRUE.equals(mSaveRecord) ? "true":"false");
            }

            @Override
            protected void onPostExecute(Integer integer)
            {
                super.onPostExecute(integer);
            }
        }.execute(mLiveId, mRoomId);
    }

    /**
     * Room callbacks from here to onSubtitleMessage have empty bodies, so chat, likes and gifts
     * change nothing on this screen.
     */
    @Override
    public void onUser(String uid, String nickname, String avatar, int level, boolean join)
    {

    }

    @Override
    public void onMessage(String uid, String nickname, String avatar, int level, String msg)
    {

    }

    @Override
    public void onLikeMessage(String uid, String nickname, String avatar, int level)
    {

    }

    @Override
    public void onLightMessage(String uid, String nickname, String avatar, int level)
    {

    }

    @Override
    public void onGiftMessage(String uid, String nickname, String avatar, int level, String gift, int count)
    {

    }

    @Override
    public void onSubtitleMessage(String uid, String nickname, String avatar, int level, String text)
    {

    }

    /**
     * Each encoded buffer goes straight to the RTMP client with its presentation timestamp.
     */
    @Override
    public void onAudioData(ByteBuffer bb, long presentationTimeUs)
    {
        mRTMP.sendAudio(bb, presentationTimeUs);
    }

    @Override
    public void onVideoData(ByteBuffer bb, long presentationTimeUs)
    {
        mRTMP.sendVideo(bb, presentationTimeUs);
    }

    @Override
    public void onAVError(String msg)
    {

    }


    /**
     * The activity does not finish here; it finishes only when the close screen's result arrives.
     */
    @OnClick(R.id.close)
    void onClose()
    {
        Intent i = new Intent(this, ActivityLiveOver.class);
        startActivityForResult(i, REQUEST_ID_CLOSE);
    }

    @BindView(R.id.activity_camera_ll_trangle)
    LinearLayout mLLTrangle;

    @BindView(R.id.activity_camera_ll_options)
    LinearLayout mLLOptions;

    /**
     * One flag drives both panels, so they always show and hide together.
     */
    @OnClick(R.id.menu)
    void onMenu()
    {
        mShowMenu = !mShowMenu;
        mLLOptions.setVisibility(mShowMenu ? View.VISIBLE:View.INVISIBLE);
        mLLTrangle.setVisibility(mShowMenu ? View.VISIBLE:View.INVISIBLE);
    }

    @OnClick(R.id.flash)
    void onFlash()
    {
        mFlash = !mFlash;
        mVideoView.getVideo().enableFlash(mFlash);
    }

    /**
     * Encoding restarts with the flipped camera flag, while the RTMP connection stays open.
     */
    @OnClick(R.id.camera)
    void onCamera()
    {
        mCamera = !mCamera;
        mVideoView.stopEncode();
        mVideoView.startEncode(mCamera, mResolution, this, "随看号：" + ApplicationLive.getInstance().MilanixId);
    }

    @OnClick(R.id.surface_blur)
     void onSurfaceBlur()
    {
        mVideoView.getVideo().setSurfaceBlur(!mVideoView.getVideo().getSurfaceBlur());
    }

    /**
     * The share screen needs only the live id.
     */
    @OnClick(R.id.share)
    void onShare()
    {
        Intent i = new Intent(this, ActivityShare.class);
        i.putExtra("liveid", mLiveId);
        startActivity(i);
    }

    /**
     * Runs on the timer's thread and only posts message 1, so the UI work happens in mHandler.
     */
    private TimerTask mTimerTask = new TimerTask()
    {
        @Override
        public void run()
        {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Created with the no-argument constructor during field initialisation on the main thread, so
     * it is bound to the main looper and may update mNetView.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                {
                    // A new object on each tick keeps the previous sample in mStatistic intact for
                    // the difference.
                    RTMPClient.AVStatistic statistic = new RTMPClient.AVStatistic();
                    mRTMP.getAVStatistic(statistic);
                    // the timestamp field is reused to hold the sample time in milliseconds
                    statistic.video_presentationTimeUs = System.currentTimeMillis();
                    if (mStatistic != null)
                    {
                        // Packets sent since the last tick, counting audio and video together.
                        long pps = (statistic.audio_packets + statistic.video_packets - (mStatistic.audio_packets + mStatistic.video_packets));
                        long bps = (statistic.audio_bytes + statistic.video_bytes - (mStatistic.audio_bytes + mStatistic.video_bytes));
                        // Bytes times 8 divided by milliseconds gives bits per millisecond, which
                        // equals kilobits per second: for example, 125000 bytes over 1000 ms gives
                        // 8 * 125000 / 1000 = 1000.
                        bps = 8 * bps / (statistic.video_presentationTimeUs - mStatistic.video_presentationTimeUs);
                        // The unsent count is the client's current backlog, not a difference
                        // between samples.
                        String title = String.format("%dkb/s sent: %d, unsent: %d", bps, pps, statistic.packets_unsend);
                        mNetView.setText(title);
                    }
                    mStatistic = statistic;
                }
            }
        }
    };

}
