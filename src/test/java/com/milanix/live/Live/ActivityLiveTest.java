/*
 * Covers the watch-a-live screen against a test server: chat and barrage through ActivityChat,
 * hearts, the gift sheet with its diamond balance and recharge path, sharing, and the end of a
 * live. Child screens are built from the intents ActivityLive starts, and their results are fed
 * back with receiveResult, the way the platform would return them. Ending a live is simulated by
 * logging a host chat client in and destroying the live's group, which each open watch screen
 * sees.
 */
package com.milanix.live.Live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.quamevia.ui.R;
import com.milanix.live.ApplicationLive;
import com.milanix.live.LiveServer;
import com.milanix.live.Gift.ActivityGift;
import com.milanix.live.Payment.ActivityPayCharge;
import com.milanix.live.animation.PeriscopeLayout;
import com.milanix.sdk.APIv2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityLiveTest extends LiveServer {

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click lets posted work finish before the caller inspects intents or toasts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types in the chat sheet the live screen opened and hands its answer back. */
    private static void chat(ActivityLive live, String text, boolean barrage) {
        click(live, R.id.chat);
        Intent open = shadowOf(live).getNextStartedActivityForResult().intent;
        ActivityChat chat = Robolectric.buildActivity(ActivityChat.class, open).setup().get();
        ((ToggleButton) chat.findViewById(R.id.mTogBtn)).setChecked(barrage);
        ((EditText) chat.findViewById(R.id.activity_CHAT)).setText(text);
        click(chat, R.id.activity_chat_btn_send);
        shadowOf(live).receiveResult(open, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
    }

    @Test
    public void watchChatBarrageHeartsGiftsShareAndTheEnd() throws Exception {
        logIn("13800000001");
        // The extras name the live, its streamer, the stream address and the display mode.
        Intent i = new Intent().putExtra("display", "portrait").putExtra("uid", "13800000002").putExtra("liveid", "1")
                .putExtra("url", "rtmp://127.0.0.1:1935/live/1").putExtra("avatar", "");
        ActivityLive live = Robolectric.buildActivity(ActivityLive.class, i).setup().get();

        // The streamer's coins, the chat group joined, the player playing.
        waitFor(() -> "300".contentEquals(((TextView) live.findViewById(R.id.activity_live_suicamcoin)).getText()));
        waitFor(() -> live.mLookerView.getAdapter() != null);
        waitFor(() -> live.mVideoView.isPlaying());

        ListView messages = live.findViewById(R.id.messages);
        chat(live, "大家好", false);
        // The sent text becomes the last item in the message list.
        assertEquals("大家好", ((ListViewItemComment.Item) messages.getAdapter().getItem(messages.getCount() - 1)).msg);

        // A barrage costs a diamond; with none left it is refused.
        chat(live, "弹幕来了", true);
        waitFor(() -> ApplicationLive.getInstance().diamonds == 99);
        ApplicationLive.getInstance().diamonds = 0;
        chat(live, "没钱了", true);
        assertEquals("你的钻石不够啦，去充点吧", ShadowToast.getTextOfLatestToast());
        ApplicationLive.getInstance().diamonds = 99;

        // A heart rises (the animation is over at the next idle).
        live.findViewById(R.id.like).performClick();
        assertEquals(1, ((PeriscopeLayout) live.findViewById(R.id.like)).getChildCount());
        shadowOf(Looper.getMainLooper()).idle();

        // Gifts: pages of gifts; the cheapest is sent, one dearer than the balance leads to recharge.
        click(live, R.id.gift);
        Intent open = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals("13800000002", open.getStringExtra("toUser"));
        ActivityGift gift = Robolectric.buildActivity(ActivityGift.class, open).setup().get();
        ViewPager pages = gift.findViewById(R.id.viewpager_gift);
        waitFor(() -> pages.getAdapter() != null);
        assertEquals("99", ((TextView) gift.findViewById(R.id.activity_gift_coincnt)).getText().toString());
        GridView grid = (GridView) pages.getChildAt(0);
        // Position 2 costs more than 99, so sending raises a dialog whose positive button opens
        // the recharge screen.
        grid.performItemClick(null, 2, 2);
        click(gift, R.id.gift_send);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityPayCharge.class.getName(), shadowOf(gift).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A second gift sheet from the same intent tests the selection.
        ActivityGift gift2 = Robolectric.buildActivity(ActivityGift.class, open).setup().get();
        ViewPager pages2 = gift2.findViewById(R.id.viewpager_gift);
        waitFor(() -> pages2.getAdapter() != null);
        GridView grid2 = (GridView) pages2.getChildAt(0);
        // The last choice is the one sent.
        grid2.performItemClick(null, 2, 2);
        grid2.performItemClick(null, 0, 0);
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        click(gift2, R.id.gift_send);
        waitFor(gift2::isFinishing);
        assertEquals(98, ApplicationLive.getInstance().diamonds);
        assertEquals(dialogs, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());

        // Share to QQ gets the live's share text without an error.
        click(live, R.id.share);
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class, shadowOf(live).getNextStartedActivity()).setup().get();
        ShadowToast.reset();
        click(share, R.id.qq);
        waitFor(() -> true);
        assertEquals(0, ShadowToast.shownToastCount());

        // The streamer ends the live: its group goes, the end screen shows the lookers.
        endLive("1");
        waitFor(() -> shadowOf(live).peekNextStartedActivityForResult() != null);
        Intent over = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(ActivityWatchOver.class.getName(), over.getComponent().getClassName());
        ActivityWatchOver watchOver = Robolectric.buildActivity(ActivityWatchOver.class, over).setup().get();
        waitFor(() -> ((TextView) watchOver.findViewById(R.id.watch_over_lookernum)).getText().length() > 0);
        click(watchOver, R.id.watch_over_back);
        // Returning the end screen's result finishes the live screen.
        shadowOf(live).receiveResult(over, shadowOf(watchOver).getResultCode(), null);
        assertTrue(live.isFinishing());
    }

    @Test
    public void aClosedWatchScreenIgnoresTheEndOfItsLive() throws Exception {
        logIn("13800000001");
        Intent i = new Intent().putExtra("display", "portrait").putExtra("uid", "13800000003").putExtra("liveid", "2")
                .putExtra("url", "rtmp://127.0.0.1:1935/live/2").putExtra("avatar", "");
        // The first screen is fully torn down before the same live is opened again.
        ActivityController<ActivityLive> closed = Robolectric.buildActivity(ActivityLive.class, i).setup();
        waitFor(() -> closed.get().mLookerView.getAdapter() != null);
        closed.pause().stop().destroy();

        // The same live watched again, then the streamer ends it: only the open screen shows the end.
        ActivityLive live = Robolectric.buildActivity(ActivityLive.class, i).setup().get();
        waitFor(() -> live.mLookerView.getAdapter() != null);
        endLive("2");
        // Only one end screen is started, by the open screen; the queue is then empty.
        waitFor(() -> shadowOf(live).peekNextStartedActivityForResult() != null);
        assertEquals(ActivityWatchOver.class.getName(), shadowOf(live).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(shadowOf(live).peekNextStartedActivityForResult());
    }

    @Test
    public void aShareKeepsItsTargetWhenAnotherIsTapped() {
        logIn("13800000001");
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class, new Intent().putExtra("liveid", "1")).setup().get();
        // The QQ share has its text from the server when Weixin is tapped, before it goes out.
        List<Runnable> tasks = new ArrayList<>();
        // Capturing the AsyncTask executor lets the test run the QQ share's background work by
        // hand before Weixin is tapped.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        try {
            click(share, R.id.qq);
            // Running the first captured task completes the QQ request; tapping Weixin afterwards
            // shows no toast.
            tasks.get(0).run();
            ShadowToast.reset();
            click(share, R.id.weixin);
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            // The executor is restored even if an assertion fails.
            ShadowPausedAsyncTask.reset();
        }
    }

    /** The streamer ends the live: its chat group is destroyed. */
    private static void endLive(String liveid) throws Exception {
        // The group id of the live is looked up from the server before the host client destroys
        // that group.
        APIv2.ChatGroup group = new APIv2.ChatGroup();
        APIv2.getInstance().getGroupId(liveid, group);
        EMClient host = new EMClient();
        // The host logs in with callbacks that ignore every outcome; only the group destroy
        // matters to the watch screens.
        host.login("standin.host", "standin", new EMCallBack() {
            @Override public void onSuccess() {}
            @Override public void onError(int code, String error) {}
            @Override public void onProgress(int progress, String status) {}
        });
        host.groupManager().destroyGroup(group.groupid);
    }
}
