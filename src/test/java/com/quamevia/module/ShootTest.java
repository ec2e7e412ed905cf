/*
 * Runs Shoot through preview, push and stop against an RtmpReceiver on a local port. It uses a
 * bare Robolectric Activity, a SurfaceView, and a TextView that shows the pushed total. No camera
 * frames arrive here, so the test hands H.264 NAL units to onVideoData itself and measures what
 * reaches the receiver. The calls follow the order Init, startPreview, surface change and
 * startShoot, and end with stopShoot, stopPreview and UnInit. A second startShoot after the
 * receiver closes shows the failure toast.
 */
package com.quamevia.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;

import com.milanix.camera.Device;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.RtmpReceiver;

@RunWith(RobolectricTestRunner.class)
public class ShootTest {
    /**
     * Builds a buffer of size bytes that starts with the 4-byte start code 0 0 0 1 and a NAL
     * header byte. The header byte holds the type in its low five bits, and 0x60 sets the two
     * reference bits. Rewinding puts the position back to 0, so the whole buffer is read.
     */
    static ByteBuffer nal(int type, int size) {
        ByteBuffer b = ByteBuffer.allocate(size);
        b.put(new byte[] {0, 0, 0, 1, (byte) (0x60 | type)}).rewind();
        return b;
    }

    /**
     * Polls up to 150 times at 20 ms, about 3 s, and then asserts the condition.
     */
    static void waitFor(java.util.function.BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 150 && !ok.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(ok.getAsBoolean());
    }

    @Test
    public void startAndStopPush() throws Exception {
        Device.setUp();
        RtmpReceiver rx = RtmpReceiver.start(0);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView surface = new SurfaceView(a);
        TextView total = new TextView(a);
        Shoot shoot = new Shoot();
        shoot.Init(a, "imei", "1", "rtmp://127.0.0.1:" + rx.port() + "/live/1", null, total);
        shoot.startPreview(surface.getHolder());
        // Reports a 480 by 640 surface, as a real surface change would.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 640);
        shoot.startShoot();
        waitFor(() -> rx.connections() == 1);

        // The camera gives no frames here, so the encoder's output is handed in: nothing goes out
        // before the SPS/PPS packet, then it goes out as the header, followed by frames and audio.
        shoot.onVideoData(nal(5, 100), 1000);
        Thread.sleep(300);
        // A type 5 frame handed in before any type 7 packet sends nothing at all.
        assertEquals(0, rx.bytes());
        shoot.onVideoData(nal(7, 20), 2000);
        shoot.onVideoData(nal(5, 3000), 2000);
        // More than 3020 bytes means both the 20-byte header and the 3000-byte frame have arrived.
        waitFor(() -> rx.bytes() > 3020);
        // Waits past one second and runs the main looper, so the pushed-total label has had time
        // to be updated.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        // The label must show a whole, nonzero number of kilobytes.
        assertTrue(total.getText().toString(), total.getText().toString().matches("已推送 [1-9]\\d*KB"));

        shoot.flashOn();
        shoot.cameraFocus(new Rect(-100, -100, 100, 100), new Rect(-150, -150, 150, 150), null);
        shoot.switchCamera(surface.getHolder());
        shoot.stopShoot();
        shoot.stopPreview();
        long sent = rx.bytes();
        Thread.sleep(200);
        // No more bytes arrive once pushing and preview have stopped.
        assertEquals(sent, rx.bytes());
        shoot.UnInit();

        // nothing listening at the address
        rx.close();
        shoot.startShoot();
        // Starting with nothing listening shows a toast that carries the returned error code.
        assertEquals("推流失败：-3", ShadowToast.getTextOfLatestToast());
        shoot.UnInit();
    }
}
