// Stand-in for ijkplayer's VideoView widget (a player, not served here): a SurfaceView that
// drives the IjkMediaPlayer stand-in. start() before the player is prepared starts it once
// prepared, as a video view does.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Listeners are handed to each player only when setVideoURI builds it, so one set afterwards
 * misses the current source, and seekTo before onPrepared is dropped; Android's VideoView reads
 * its listeners at each event and keeps an early seek for when the player is prepared.
 */
public class VideoView extends SurfaceView {
    private IjkMediaPlayer mPlayer;
    private boolean mPrepared, mStartWhenPrepared;
    private IMediaPlayer.OnPreparedListener mOnPrepared;
    private IMediaPlayer.OnErrorListener mOnError;
    private IMediaPlayer.OnInfoListener mOnInfo;
    private IMediaPlayer.OnVideoSizeChangedListener mOnSizeChanged;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path), null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        stopPlayback();
        final IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPrepared = true;
                if (mOnPrepared != null) {
                    mOnPrepared.onPrepared(mp);
                }
                if (mStartWhenPrepared) {
                    mp.start();
                }
            }
        });
        player.setOnErrorListener(mOnError);
        player.setOnInfoListener(mOnInfo);
        player.setOnVideoSizeChangedListener(mOnSizeChanged);
        player.setDataSource(uri.toString(), headers);
        player.prepareAsync();
        mPlayer = player;
    }

    public void start() {
        mStartWhenPrepared = true;
        if (mPlayer != null && mPrepared) {
            mPlayer.start();
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (mPlayer != null && mPrepared) {
            mPlayer.pause();
        }
    }

    public void seekTo(int msec) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mPlayer != null && mPrepared ? (int) mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPlayer != null && mPrepared ? (int) mPlayer.getDuration() : -1;
    }

    public void stopPlayback() {
        IjkMediaPlayer player = mPlayer;
        mPlayer = null;
        mPrepared = false;
        mStartWhenPrepared = false;
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPrepared = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnError = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfo = l;
    }

    public void setOnSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        mOnSizeChanged = l;
    }
}
