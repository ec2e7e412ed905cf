// Stand-in for ijkplayer (a player, not served here): decodes nothing. prepareAsync() reports
// onPrepared on the main thread (onError for an empty source); the position runs with the clock
// while playing and stops at the duration. Live sources (rtmp://) have duration 0; other sources
// last standin.player.duration ms (system property, default 60000).
package tv.danmaku.ijk.media.player;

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
    private boolean mPrepared, mPlaying;
    private long mPosition, mStartedAt;
    private OnPreparedListener mOnPrepared;
    private OnErrorListener mOnError;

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
                mDuration = mPath.startsWith("rtmp:") ? 0 : Long.getLong("standin.player.duration", 60000);
                mPrepared = true;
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
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }
}
