/*
 * Exercises AVPlayer's open and close helpers on an IjkVideoView inside a bare activity. Opening
 * posts preparation to the main looper, so playback and the prepared count change only after an
 * idle; a second open replaces the first source, and closing works from a worker thread.
 */
package com.milanix.live.Live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AVPlayerTest {
    @Test
    public void opensReplacesAndClosesAsTheScreensDo() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        final IjkVideoView v = new IjkVideoView(a, null);
        // A one-element array lets the lambda count prepared calls.
        final int[] prepared = {0};
        v.setOnPreparedListener(mp -> prepared[0]++);

        // Vod: open, then it plays once prepared
        AVPlayer.openVideo(v, "http://127.0.0.1/vod/1.mp4", false);
        // Nothing plays until the looper is idled; the video-on-demand source then reports 60000
        // ms.
        assertFalse(v.isPlaying());
        main.idle();
        assertEquals(1, prepared[0]);
        assertTrue(v.isPlaying());
        assertEquals(60000, v.getDuration());

        // Live: a new source replaces the old one; closed from a worker thread
        AVPlayer.openVideo(v, "rtmp://127.0.0.1/live/1", true);
        main.idle();
        assertEquals(2, prepared[0]);
        assertTrue(v.isPlaying());
        assertEquals(0, v.getDuration());
        // Joining the worker thread makes the close finish before playback and position are
        // checked.
        Thread t = new Thread(() -> AVPlayer.closeVideo(v));
        t.start();
        t.join();
        assertFalse(v.isPlaying());
        assertEquals(0, v.getCurrentPosition());
    }
}
