// Stand-in for ijkplayer (a player, not served here): decodes nothing. prepareAsync() reports
// onPrepared on the main thread (onError for an empty source); the position runs with the clock
// while playing and stops at the duration. Live sources (rtmp:// but for records, whose path is
// /vod/...) have duration 0; other sources last standin.player.duration ms (system property,
// default 60000). The first start after preparing reports, on the main thread, buffering start and
// end and then the picture size of standin.player.size (system property WxH, default 480x640).
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mOptions = new HashMap<>();
    private String mPath;
    private long mDuration;
    private boolean mPrepared, mPlaying, mFirstFrameShown;
    private long mPosition, mStartedAt;
    private OnPreparedListener mOnPrepared;
    private OnErrorListener mOnError;
    private OnInfoListener mOnInfo;
    private OnVideoSizeChangedListener mOnSizeChanged;

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        mPath = path;
        if (headers != null) {
            mOptions.putAll(headers);
        }
    }

    @Override
    public void prepareAsync() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPath == null || mPath.isEmpty()) {
                    if (mOnError != null) {
                        mOnError.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                mDuration = mPath.startsWith("rtmp:") && !mPath.contains("/vod/") ? 0 : Long.getLong("standin.player.duration", 60000);
                mPrepared = true;
                mFirstFrameShown = false;
                if (mOnPrepared != null) {
                    mOnPrepared.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public synchronized void start() {
        if (mPrepared && !mPlaying) {
            mStartedAt = SystemClock.uptimeMillis();
            mPlaying = true;
            if (!mFirstFrameShown) {
                mFirstFrameShown = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        firstFrame();
                    }
                });
            }
        }
    }

    /** As a player does before its first picture: the buffer fills (at once, as nothing is fetched), then the size is known. */
    private void firstFrame() {
        if (mOnInfo != null) {
            mOnInfo.onInfo(this, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
            mOnInfo.onInfo(this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        }
        String[] size = System.getProperty("standin.player.size", "480x640").split("x");
        if (mOnSizeChanged != null) {
            mOnSizeChanged.onVideoSizeChanged(this, Integer.parseInt(size[0]), Integer.parseInt(size[1]), 1, 1);
        }
    }

    @Override
    public synchronized void pause() {
        mPosition = getCurrentPosition();
        mPlaying = false;
    }

    @Override
    public synchronized void seekTo(long msec) {
        mPosition = mDuration > 0 ? Math.max(0, Math.min(msec, mDuration)) : 0;
        mStartedAt = SystemClock.uptimeMillis();
    }

    @Override
    public synchronized void stop() {
        mPlaying = false;
        mPrepared = false;
        mPosition = 0;
    }

    @Override
    public void release() {
        stop();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public synchronized boolean isPlaying() {
        return mPlaying && (mDuration == 0 || getCurrentPosition() < mDuration);
    }

    @Override
    public synchronized long getCurrentPosition() {
        long p = mPosition + (mPlaying ? SystemClock.uptimeMillis() - mStartedAt : 0);
        return mDuration > 0 ? Math.min(p, mDuration) : p;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPrepared = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfo = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnSizeChanged = listener;
    }
}
