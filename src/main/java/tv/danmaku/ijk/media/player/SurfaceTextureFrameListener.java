package tv.danmaku.ijk.media.player;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.os.Build;

/**
 * This annotation only silences lint warnings and adds no runtime version check.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SurfaceTextureFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    private IjkMediaPlayer mPlayer;

    /**
     * The player must be non-null, because every frame callback calls it.
     */
    public SurfaceTextureFrameListener(IjkMediaPlayer player) {
        mPlayer = player;
    }

    // Passes the frame-available event on to the player as a player-category option
    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        mPlayer.setOption(4, "onFrameAvailable", "");
    }

}
