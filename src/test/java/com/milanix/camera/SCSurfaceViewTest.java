/*
 * Robolectric tests of the capture view and its surface texture. The first starts encoding on the
 * shadow device and waits for audio callbacks and the recorder thread. It then checks that
 * stopping halts callbacks and ends every capture thread. The second checks that frames already
 * delivered are taken without a timed wait. The third starts and stops twenty times on a looper
 * thread and needs it to end within a minute.
 */
package com.milanix.camera;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class SCSurfaceViewTest {
    @Test
    public void startAndStopEncoding() throws Exception {
        Device.setUp();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SCSurfaceView v = new SCSurfaceView(a, null);
        final AtomicInteger audio = new AtomicInteger();
        SCAVCallback cb = new SCAVCallback() {
            public void onVideoData(ByteBuffer bb, long pts) { }
            public void onAudioData(ByteBuffer bb, long pts) { audio.incrementAndGet(); }
            public void onAVError(String msg) { fail(msg); }
        };
        // a screen's onPause stops even when nothing was started
        v.stopEncode();
        v.getVideo().enableOSD(true);
        v.startEncode(true, "480x640", cb, "随看号：1");
        // Polls up to 100 times at 20 ms, about two seconds, for three audio callbacks.
        for (int i = 0; i < 100 && audio.get() < 3; i++) Thread.sleep(20);
        assertTrue(audio.get() >= 3);
        // the camera opened (Robolectric's lists no scene modes): onOpened started the encoder
        for (int i = 0; i < 100 && !running("CameraVideoRecorder"); i++) Thread.sleep(20);
        assertTrue(running("CameraVideoRecorder"));
        // Device registers only camera 0, which is front-facing.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        v.stopEncode();
        int n = audio.get();
        // No audio callback may arrive in the 100 ms after stopEncode returns.
        Thread.sleep(100);
        assertEquals(n, audio.get());
        // Every thread whose name matches the camera, encoder or recorder patterns must be gone
        // once stopEncode returns.
        for (Thread t : Thread.getAllStackTraces().keySet())
            assertFalse(t.getName(), t.getName().matches("Camera.*|.*Encoder.*|AACAudioRecorder"));
    }

    private static boolean running(String name) {
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals(name)) return true;
        return false;
    }

    @Test
    public void framesAheadOfTheEncoderAreTakenWithoutWaiting() {
        SCSurfaceTexture st = new SCSurfaceTexture(480, 640);
        float[] m = new float[16];
        long t0 = System.nanoTime();
        for (int i = 0; i < 10; i++) {
            // the camera delivers two frames before the encoder thread asks for one
            st.onFrameAvailable(st.getSurfaceTexture());
            st.onFrameAvailable(st.getSurfaceTexture());
            assertTrue(st.awaitNewImage(m));
        }
        // each wait would be a full 50 ms
        assertTrue((System.nanoTime() - t0) / 1000000 < 10 * 50);
        st.destroy();
    }

    @Test
    public void stopRightAfterStartReturns() throws Exception {
        Device.setUp();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final SCSurfaceView v = new SCSurfaceView(a, null);
        final SCAVCallback cb = new SCAVCallback() {
            public void onVideoData(ByteBuffer bb, long pts) { }
            public void onAudioData(ByteBuffer bb, long pts) { }
            public void onAVError(String msg) { }
        };
        // the screen pauses before the preview thread has begun to wait for its first frame
        Thread screen = new Thread(() -> {
            // Looper.prepare gives this thread a looper, as a screen's thread has.
            Looper.prepare();
            for (int i = 0; i < 20; i++) {
                v.startEncode(true, "480x640", cb, "随看号：1");
                v.stopEncode();
            }
        });
        screen.start();
        // Joins for up to a minute; a thread still alive means a start/stop pair did not return.
        screen.join(60000);
        assertFalse(screen.isAlive());
    }
}
