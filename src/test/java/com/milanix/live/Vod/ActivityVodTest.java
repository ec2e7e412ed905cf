/*
 * Drives ActivityVod under Robolectric against the server set up by the inherited LiveServer. One
 * test plays a recorded live of known length and the other a live RTMP stream of unknown length.
 * Each test logs in, builds the activity from an intent holding display, uid, liveid, url and
 * avatar, and waits for mVideoView to play. It then advances the main looper so the periodic
 * progress update runs. The first test also works the seek bar and the heart, chat, share and
 * close buttons; the second checks that destroying the activity clears the pending update from
 * mHandler.
 */
package com.milanix.live.Vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milanix.sdk.APIv2;
import com.quamevia.ui.R;
import com.milanix.live.LiveServer;
import com.milanix.live.Live.ActivityChat;
import com.milanix.live.Live.ActivityShare;
import com.milanix.live.animation.PeriscopeLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityVodTest extends LiveServer {

    @After
    public void idle() {
        // Runs whatever the activity left posted on the main looper, so that it does not spill
        // into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playSeekHeartsShareAndChat() {
        // A live of the user's own, saved as a record when it ends, as the publishing screen does.
        logIn("13800000002");
        APIv2.xLiveInfo live = new APIv2.xLiveInfo();
        APIv2.getInstance().startLive("录像", live);
        // Stopping with "true" is what makes listRecord return the record whose playurl is played
        // below.
        APIv2.getInstance().stopLive(live.liveid, "true");
        List<APIv2.Record> records = new ArrayList<>();
        APIv2.getInstance().listRecord(null, records);
        // Switches to another user, so the record is watched as a viewer and not as its owner.
        logIn("13800000001");
        Intent i = new Intent().putExtra("display", "portrait").putExtra("uid", "13800000002").putExtra("liveid", live.liveid)
                .putExtra("url", records.get(0).playurl).putExtra("avatar", "");
        ActivityVod vod = Robolectric.buildActivity(ActivityVod.class, i).setup().get();
        waitFor(() -> vod.mVideoView.isPlaying());

        // Position and bar follow the player every second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView pos = vod.findViewById(R.id.activity_vod_tv_playpos);
        // The text after the slash is the total length, here one minute.
        assertTrue(pos.getText().toString(), pos.getText().toString().endsWith("/00:01:00"));
        SeekBar bar = vod.findViewById(R.id.seekbar);
        assertTrue(bar.getProgress() > 0);

        // Dragging to the middle seeks there.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(500);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Progress 500 is expected to land near 30000 ms, the middle of the 60 s record; the upper
        // bound of 32000 leaves room for playback moving on before the position is read.
        assertTrue(vod.mVideoView.getCurrentPosition() >= 30000 && vod.mVideoView.getCurrentPosition() < 32000);

        vod.findViewById(R.id.periscope).performClick();
        // Each tap is expected to add exactly one child view to the PeriscopeLayout.
        assertEquals(1, ((PeriscopeLayout) vod.findViewById(R.id.periscope)).getChildCount());
        // Lets the heart's posted work run before the other screens are opened.
        shadowOf(Looper.getMainLooper()).idle();

        vod.findViewById(R.id.activity_vod_iv_chat).performClick();
        assertEquals(ActivityChat.class.getName(), shadowOf(vod).getNextStartedActivity().getComponent().getClassName());
        vod.findViewById(R.id.share).performClick();
        // Idling first lets any posted work that opens the share screen run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(vod).getNextStartedActivity();
        assertEquals(ActivityShare.class.getName(), share.getComponent().getClassName());
        assertEquals(live.liveid, share.getStringExtra("liveid"));
        vod.findViewById(R.id.close).performClick();
        assertTrue(vod.isFinishing());
    }

    @Test
    public void aStreamWithoutLengthPlaysAndItsProgressEndsWithTheScreen() {
        logIn("13800000001");
        // An rtmp URL to a running live, unlike a record's playurl, gives the player no length.
        Intent i = new Intent().putExtra("display", "portrait").putExtra("uid", "13800000002").putExtra("liveid", "1")
                .putExtra("url", "rtmp://127.0.0.1:1935/live/1").putExtra("avatar", "");
        ActivityController<ActivityVod> c = Robolectric.buildActivity(ActivityVod.class, i).setup();
        ActivityVod vod = c.get();
        waitFor(() -> vod.mVideoView.isPlaying());

        // The length is unknown (0): the position shows, the bar stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((TextView) vod.findViewById(R.id.activity_vod_tv_playpos)).getText().toString().endsWith("/00:00:00"));
        assertEquals(0, ((SeekBar) vod.findViewById(R.id.seekbar)).getProgress());

        // Leaving ends the once-a-second update.
        c.pause().stop().destroy();
        // The check looks for messages with what 0, the code under which the progress update is
        // queued.
        assertFalse(vod.mHandler.hasMessages(0));
    }
}
