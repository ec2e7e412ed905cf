/*
 * Opens screens that no other screen starts, calling them directly through Flow, and checks where
 * each one leads. The first test takes a saved record into the watch screen, tries both buttons of
 * the Weibo binding screen, and runs the share-then-shoot screen through a WeChat reply. The
 * second holds Flow.server so that a live start cannot finish, presses Back, and then waits for
 * the started live to be reported stopped. Both tests log in first, and JUnit runs Flow.start
 * before the first test and Flow.stop after the last.
 */
package com.quamevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.quamevia.ui.wxapi.WXEntryActivity;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens that nothing starts, opened directly. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {
	@BeforeClass
	public static void start() {
		Flow.start();
	}

	@AfterClass
	public static void stop() {
		Flow.stop();
	}

	/**
	 * Keeps only the simple class name, because the greedy ".*\\." removes everything up to the
	 * last dot, so ".ui.MainActivity" becomes "MainActivity"; an intent with no component throws
	 * NullPointerException here.
	 */
	private static String screen(Intent i) {
		return i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	@Test
	public void recordsBindWeiboAndShootAndShare() {
		Flow.login("13800000001", "111111");
		MyRecordActivity records = Flow.open(MyRecordActivity.class, null);
		ListView list = records.findViewById(R.id.activity_my_record_listview);
		// The row is looked up twice: once as the wait condition, and again on the next line to
		// click the clickable layout inside it.
		Flow.until(() -> Flow.row(list, "西湖夜景") != null);
		Flow.row(list, "西湖夜景").findViewById(R.id.listview_item_record_ll_all).performClick();
		Intent record = Flow.next(records);
		// The intent the record row starts must carry liveid "3" for this record; the same intent
		// then opens the watch screen.
		assertEquals("3", record.getStringExtra("liveid"));
		org.robolectric.android.controller.ActivityController<WatchActivity> watch = Flow.build(WatchActivity.class, record);
		// A non-empty attention label is the test's sign that the watch screen has loaded its
		// data; the controller then takes the screen down to destroy before the next screen opens.
		Flow.until(() -> Flow.text(watch.get().getWindow().getDecorView(), R.id.activity_watch_tv_attention).length() > 0);
		watch.pause().stop().destroy();

		BindWeibo bind = Flow.open(BindWeibo.class, null);
		bind.findViewById(R.id.activity_bind_weibo_bind).performClick();
		// The bind button's next screen is read with awaitNext, while the skip button's next
		// screen, two lines down, is read with next.
		assertEquals("TopRankingActivity", screen(Flow.awaitNext(bind)));
		BindWeibo skip = Flow.open(BindWeibo.class, null);
		Flow.click(skip, R.id.activity_bind_weibo_stepover);
		assertEquals("MainActivity", screen(Flow.next(skip)));

		// The title given here is the one the live list is later searched for, and the one the
		// Shoot intent must carry.
		org.robolectric.android.controller.ActivityController<ShootAndShareActivity> c =
				Flow.build(ShootAndShareActivity.class, new Intent().putExtra("title", "马上开播"));
		java.util.List<com.eldaro.videoclientsdk.VideoClientSDK.LiveShowInfo> lives = new java.util.ArrayList<>();
		Flow.until(() -> {
			// The list is cleared on every pass, so a live found by an earlier poll never counts
			// for a later one.
			lives.clear();
			com.quamevia.sdk.ClientSDKSingleton.getInstance().GetOnLiveShow();
			com.quamevia.sdk.ClientSDKSingleton.getInstance().GetLocalOnLiveShow(lives);
			return lives.stream().anyMatch(l -> l.livetitle.equals("马上开播"));
		});
		Flow.click(c.get(), R.id.activity_share_ll_wechat);
		// The intent the WeChat share sends out is handed to WXEntryActivity as the reply.
		Flow.open(WXEntryActivity.class, Flow.awaitNext(c.get()));
		// Pausing and resuming brings the share screen back to the front; after that it must have
		// started ShootActivity with the same title and be finishing.
		c.pause().resume();
		Intent shoot = Flow.next(c.get());
		assertEquals("ShootActivity", screen(shoot));
		assertEquals("马上开播", shoot.getStringExtra("title"));
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void shootAndShareBeforeTheStartReturns() {
		Flow.login("13800000001", "111111");
		com.quamevia.sdk.ClientSDKSingleton sdk = com.quamevia.sdk.ClientSDKSingleton.getInstance();
		com.eldaro.videoclientsdk.VideoClientSDK.xLiveInfo last = new com.eldaro.videoclientsdk.VideoClientSDK.xLiveInfo();
		sdk.StartLiveShow("上一场", "m1", last);
		sdk.StopLiveShow(last.liveid, "false");
		// For example, a last liveid of "7" gives "8"; a liveid that is not a number makes
		// parseInt throw.
		String next = String.valueOf(Integer.parseInt(last.liveid) + 1); // the live the screen starts

		org.robolectric.android.controller.ActivityController<ShootAndShareActivity> c;
		synchronized (Flow.server) { // the stand-in server answers nothing while this holds it: the start is under way
			c = Flow.build(ShootAndShareActivity.class, new Intent().putExtra("title", "还在开播"));
			Flow.click(c.get(), R.id.activity_share_ll_wechat);
			c.pause().resume();
			assertNull(Flow.next(c.get())); // nothing shared without a live id, so no Shoot screen without one
			Flow.until(() -> c.get().getWindow().getDecorView().isAttachedToWindow()); // Back needs the window
			// Both the down and the up event are sent, as for a real key press.
			c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(c.get().isFinishing());
		}
		// the start returns after Back: the live it started is stopped
		Flow.until(() -> sdk.GetApplicationVideoSource(next, new com.eldaro.videoclientsdk.VideoClientSDK.ApplicationVideoSourceInfo()) == -16);
	}
}
