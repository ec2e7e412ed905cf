// Stand-in for ijkplayer (a player, not served here): the player interface and the listeners the
// app sets.
package tv.danmaku.ijk.media.player;

import java.util.Map;

/**
 * Declares player calls and four listener callbacks by which a player reports preparation, errors,
 * info and picture size.
 */
public interface IMediaPlayer {
    int MEDIA_ERROR_UNKNOWN = 1;

    void setDataSource(String path, Map<String, String> headers);
    void prepareAsync();
    void start();
    void pause();
    void seekTo(long msec);
    void stop();
    void release();
    boolean isPlaying();
    long getCurrentPosition();
    long getDuration();

    void setOnPreparedListener(OnPreparedListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnInfoListener(OnInfoListener listener);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
