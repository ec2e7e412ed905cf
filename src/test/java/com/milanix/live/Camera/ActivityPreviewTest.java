/*
 * Takes a streamer from the preview screen to a running camera push and back to the saved record,
 * against a test server and a local RTMP receiver. The preview builds the live and hands its id
 * and room id to ActivityCamera through an intent; the camera's pushes show up as connections on
 * the receiver, and the live's status moves from on to record once the live-over screen returns. A
 * helper reads a live's status from either the records list or the on-air list.
 */
package com.milanix.live.Camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quamevia.ui.R;
import com.milanix.camera.Device;
import com.milanix.live.LiveServer;
import com.milanix.live.Live.ActivityLiveOver;
import com.milanix.live.Live.ActivityShare;
import com.milanix.sdk.APIv2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.RtmpReceiver;

@RunWith(RobolectricTestRunner.class)
public class ActivityPreviewTest extends LiveServer {

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records are searched first, then up to 300 lives on air; a live in neither list gives the
     * empty string.
     */
    private static String status(String liveid) {
        List<APIv2.Record> lives = new ArrayList<>();
        APIv2.getInstance().listRecord(null, lives);
        for (APIv2.Record l : lives) if (String.valueOf(l.liveid).equals(liveid)) return l.status;
        List<APIv2.CommonShowInfo> on = new ArrayList<>();
        APIv2.getInstance().listLive(2, 0, 300, on);
        for (APIv2.CommonShowInfo l : on) if (l.liveid.equals(liveid)) return l.status;
        return "";
    }

    @Test
    public void leavingBeforeAFixStopsTheLocation() {
        logIn("13800000001");
        // Destroying right after create, before a location fix, leaves the location label at its
        // searching text.
        ActivityController<ActivityPreview> pc = Robolectric.buildActivity(ActivityPreview.class).create();
        pc.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("定位中", ((TextView) pc.get().findViewById(R.id.location)).getText().toString());
    }

    @Test
    public void goLivePushAndEndWithTheRecordSaved() throws Exception {
        // Camera and audio permissions are granted and the RTMP address property is set before the
        // preview is built.
        Device.setUp();
        RtmpReceiver rtmp = RtmpReceiver.start(0);
        System.setProperty("standin.rtmp", "127.0.0.1:" + rtmp.port());
        logIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        // Preview: title hint, the city found, then start with the default title.
        ActivityController<ActivityPreview> pc = Robolectric.buildActivity(ActivityPreview.class).setup();
        ActivityPreview preview = pc.get();
        EditText title = preview.findViewById(R.id.title);
        // With no title typed, the hint is built from the user's nickname, and that hint becomes
        // the live's title.
        assertEquals("小明的直播", title.getHint().toString());
        waitFor(() -> "北京市".contentEquals(((TextView) preview.findViewById(R.id.location)).getText()));
        preview.findViewById(R.id.start).performClick();
        waitFor(preview::isFinishing);
        Intent go = shadowOf(preview).getNextStartedActivity();
        // The preview is taken down before the camera screen is built from its intent.
        pc.pause().stop().destroy();
        assertEquals(ActivityCamera.class.getName(), go.getComponent().getClassName());
        String liveid = go.getStringExtra("liveid");
        // Starting makes the live show as on air and gives it a non-empty room id.
        assertEquals("on", status(liveid));
        assertTrue(go.getStringExtra("roomid").length() > 0);

        // Camera: pushes to the address, shows the statistics; options, share, pause and resume.
        ActivityController<ActivityCamera> c = Robolectric.buildActivity(ActivityCamera.class, go).setup();
        ActivityCamera camera = c.get();
        // The camera opens one push connection once it is set up.
        waitFor(() -> rtmp.connections() == 1);
        waitFor(() -> ((TextView) camera.findViewById(R.id.statistic)).getText().toString().contains("kb/s"));
        camera.findViewById(R.id.menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.activity_camera_ll_options).getVisibility());
        // Toggling flash, blur and the camera switch does not reconnect: the receiver still counts
        // one connection.
        for (int id : new int[] {R.id.flash, R.id.surface_blur, R.id.camera}) {
            camera.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, rtmp.connections());
        camera.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityShare.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming the camera opens a second connection.
        c.pause().resume();
        waitFor(() -> rtmp.connections() == 2);

        // Close: the live-over screen keeps the record; the live ends and its group goes.
        camera.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Close starts the live-over screen for a result; its back result is fed to the camera,
        // which then finishes.
        Intent over = shadowOf(camera).getNextStartedActivityForResult().intent;
        ActivityLiveOver liveOver = Robolectric.buildActivity(ActivityLiveOver.class, over).setup().get();
        liveOver.findViewById(R.id.live_over_back).performClick();
        shadowOf(camera).receiveResult(over, shadowOf(liveOver).getResultCode(), shadowOf(liveOver).getResultIntent());
        assertTrue(camera.isFinishing());
        c.pause().stop().destroy();
        // Once the camera is destroyed, the live's status turns to record, and the newest record
        // carries the default title.
        waitFor(() -> "record".equals(status(liveid)));
        List<APIv2.Record> records = new ArrayList<>();
        APIv2.getInstance().listRecord(null, records);
        assertEquals("小明的直播", records.get(0).title);
        rtmp.close();
        System.clearProperty("standin.rtmp");
    }
}
