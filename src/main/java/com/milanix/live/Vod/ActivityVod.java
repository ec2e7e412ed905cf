/*
 * Plays a video full-screen with a seek bar and play-position text, plus avatar, chat, share and
 * heart overlays. The intent supplies "display", "uid", "liveid", "url" and "avatar". onCreate
 * binds the views through ButterKnife, then opens the stream through AVPlayer. Once the player
 * reports prepared, mHandler starts a once-a-second loop in which setProgress maps the position
 * onto the 0–1000 seek bar, and mSeekListener maps back when the user drags. onDestroy stops the
 * loop, closes the player on a background task and releases the lookers adapter.
 */
package com.milanix.live.Vod;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quamevia.ui.R;
import com.milanix.live.Live.AVPlayer;
import com.milanix.live.Live.ActivityChat;
import com.milanix.live.Live.ActivityShare;
import com.milanix.live.Live.ClickListenerAvatar;
import com.milanix.live.Live.IjkVideoView;
import com.milanix.live.Live.ListViewAdapterLooker;
import com.milanix.live.animation.PeriscopeLayout;
import com.milanix.live.animation.danmu.DanmuBase.DanmakuActionManager;
import com.milanix.live.animation.danmu.DanmuBase.DanmakuChannel;
import com.milanix.widget.HorizontalListView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ActivityVod extends AppCompatActivity {
    /**
     * The what code of the progress-refresh message handled by mHandler.
     */
    private static final int ID_PROGRESS = 0;
    private String mUserId;
    private String mLiveId;
    @BindView(R.id.videoview)
    IjkVideoView mVideoView;

    @BindView(R.id.activity_vod_tv_playpos) TextView mTVPlaypos;
    @BindView(R.id.seekbar) SeekBar mSeekBar;
    @BindView(R.id.lookers) HorizontalListView mLookerView;

    DanmakuChannel danA;
    DanmakuChannel danB;
    DanmakuChannel danC;
    DanmakuChannel danD;

    DanmakuActionManager danmakuActionManager;

    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Starts the refresh loop only after preparation, so the loop never runs before the
            // player is ready.
            mHandler.sendEmptyMessage(ID_PROGRESS);
        }
    };

    /**
     * Created on the UI thread, so handleMessage runs there and can touch views. Each ID_PROGRESS
     * message schedules the next one, until onDestroy removes it.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            switch (msg.what) {

                case ID_PROGRESS:{
                    // refresh the play position once a second
                    setProgress();
                    sendMessageDelayed(obtainMessage(ID_PROGRESS),1000);
                    break;}
            }
        }
    };
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is set, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The intent must carry "display". Only "landscape" (in any case) forces landscape
        // orientation; both branches load the same layout.
        if (getIntent().getStringExtra("display").equalsIgnoreCase("landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_vod);
        } else {
            setContentView(R.layout.activity_vod);
        }
        // Fills the @BindView fields and hooks up the @OnClick handlers; every view field used
        // below depends on this call.
        ButterKnife.bind(this);

        Intent i = getIntent();

        mUserId = i.getStringExtra("uid");
        mLiveId = i.getStringExtra("liveid");
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        // A range of 0–1000 makes progress a per-mille of duration; setProgress and mSeekListener
        // both rely on this scale.
        mSeekBar.setMax(1000);
        // The prepared listener is registered before openVideo, so the callback that starts the
        // refresh loop is in place before playback begins.
        mVideoView.setOnPreparedListener(mPreparedListener);
        openVideo(i.getStringExtra("url"));

        ImageView avatarView = (ImageView)findViewById(R.id.avatar);
        Glide.with(this).load(i.getStringExtra("avatar")).into(avatarView);
        avatarView.setOnClickListener(new ClickListenerAvatar(mUserId));


        findViewById(R.id.activity_vod_iv_chat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityVod.this,ActivityChat.class);
                ActivityVod.this.startActivity(i);

            }
        });
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        final PeriscopeLayout periscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope);
        periscopeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periscopeLayout.addHeart();
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Stops the refresh loop first, so no queued message can call setProgress during teardown.
        mHandler.removeMessages(ID_PROGRESS);
        // Closing runs on an AsyncTask, so onDestroy does not wait for the player to shut down.
        closeVideo();
        // destroy is called only when an adapter has been set on the lookers list.
        if(null != mLookerView.getAdapter())
        {
            ((ListViewAdapterLooker)mLookerView.getAdapter()).destroy();
        }
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        Log.d("Vod", "OnPause");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The bottom bar is shown again each time the activity comes back to the foreground.
        findViewById(R.id.activity_vod_rl_bottom).setVisibility(View.VISIBLE);
        Log.d("Vod", "OnResume");
    }

    @OnClick(R.id.close)
    public void onClose()
    {
        finish();
    }

    @OnClick(R.id.share)
    public void onShare()
    {
        Intent i = new Intent(this, ActivityShare.class);
        i.putExtra("liveid", mLiveId);
        startActivity(i);
    }
    /**
     * Converts milliseconds to HH:MM:SS, dropping the remainder: 3725500 ms is 3725 s, which gives
     * 01:02:05. Hours are not wrapped at 24.
     */
    private String LongToTime(long val)
    {
        String time = "";
        long l = val / 1000;
        long lHour = (l / 3600);
        long lMinute = (l % 3600) / 60;
        long lSecond = (l % 60);
        try
        {
            time = String.format("%02d:%02d:%02d", lHour,
                    lMinute, lSecond);
        }
        catch (Exception ex)
        {
        }
        return time;
    }
    private void setProgress()
    {
        if(mVideoView==null) return;
        // Updates only while playing, so a paused video keeps its last position text and bar.
        if(mVideoView.isPlaying()){
            long position = mVideoView.getCurrentPosition();
            long duration = mVideoView.getDuration();
            String pos = LongToTime(position);
            String dur = LongToTime(duration);
            pos += "/" + dur;
            mTVPlaypos.setText(pos);
            // A live source has no duration: the bar stays where it is.
            if (duration <= 0) return;
            long cur;
            if(position>2147483L){
                // scale down first so that 1000 * position stays small
                long position_ = position / 5;
                long duration_ = duration / 5;
                // Dividing both values by 5 keeps the ratio, so cur can differ only by truncation.
                cur = (1000 * position_) / duration_;
            }else{
                // Example: position 60000 and duration 240000 give 1000*60000/240000 = 250, a
                // quarter of the bar.
                cur = (1000 * position) / duration;
            }
            // cur stays within 0–1000 as long as the position does not exceed the duration.
            mSeekBar.setProgress((int)cur);
            Log.d("VIDEOACTIVITY","setProgress position:" + position + "duration:" + duration + "curr:" + cur);
        }
    }
    private void openVideo(String url){
        AVPlayer.openVideo(mVideoView,url, false);
    }

    private void closeVideo()
    {
        new AsyncTask<IjkVideoView,Void,Integer>(){
            @Override
            protected Integer doInBackground(IjkVideoView... params) {
                return AVPlayer.closeVideo(params[0]);
            }
        }.execute(mVideoView);

    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
    {
        // The target time in ms, computed while dragging and applied when the drag ends. It starts
        // at 0 and keeps its value between drags.
        private long newposition = 0;
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Playback resumes first, then jumps to the position chosen while dragging.
            mVideoView.start();

            Log.d("list", "newposition: " + newposition);
            mVideoView.seekTo((int) newposition);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing also stops setProgress from moving the thumb under the user's finger,
            // because it only updates while playing.
            mVideoView.pause();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if( fromUser )
            {
                long duration = mVideoView.getDuration();
                // The inverse of setProgress: progress 250 with a duration of 240000 ms gives
                // 60000 ms.
                newposition = (duration*progress)/ 1000;
            }
        }
    };
}
