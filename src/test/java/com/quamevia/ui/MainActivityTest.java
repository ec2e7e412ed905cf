/*
 * Covers the main screen for seeded users: the header and live list loaded from the server,
 * following from a row, opening a live, and starting one after the title is checked. A second test
 * sets an unsupported manufacturer and model and expects a support request to reach the server
 * instead of a live starting. A third takes the service the screen starts, runs it by hand and
 * checks the pushed notification and where tapping it leads.
 */
package com.quamevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@BeforeClass
	public static void start() {
		Flow.start();
	}

	@AfterClass
	public static void stop() {
		Flow.stop();
	}

	@Test
	public void headerListsFollowWatchAndShoot() {
		Flow.login("13800000001", "111111");
		MainActivity main = Flow.open(MainActivity.class, null);
		ListView list = main.findViewById(R.id.activity_main_listview);
		// The list and the nickname are filled by worker threads answering through the main
		// looper, so one condition waits for both before any row is looked up.
		Flow.until(() -> list.getAdapter().getCount() > 2 && "小明".equals(Flow.text(main.getWindow().getDecorView(), R.id.activity_main_tv_nickname)));
		assertEquals("小明的直播秀", Flow.text(main.getWindow().getDecorView(), R.id.activity_main_et_title));
		View onAir = Flow.row(list, "周末骑行");
		assertEquals("正在直播", Flow.text(onAir, R.id.listview_item_main_tv_text));
		assertFalse(onAir.findViewById(R.id.listview_item_main_ll_attentioned).isShown());
		View coming = Flow.row(list, "做一道红烧肉");
		assertEquals("即将开始", Flow.text(coming, R.id.listview_item_main_tv_text));
		assertEquals("关注", Flow.text(coming, R.id.listview_item_main_tv_attention));
		coming.findViewById(R.id.listview_item_main_ll_attentioned).performClick();
		// The row is looked up again on each poll because Flow.row lays the list out anew, so the
		// row bound after the follow is the one read.
		Flow.until(() -> "已关注".equals(Flow.text(Flow.row(list, "做一道红烧肉"), R.id.listview_item_main_tv_attention)));

		Flow.row(list, "周末骑行").findViewById(R.id.listview_item_main_rl_layout).performClick();
		Intent watch = Flow.next(main);
		assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
		assertEquals("1", watch.getStringExtra("liveid"));

		EditText title = main.findViewById(R.id.activity_main_et_title);
		title.setText("");
		// An empty title is refused at once with a toast; only with a title does the click go to
		// the server, hence awaitNext below.
		Flow.click(main, R.id.activity_main_btn_shoot);
		assertEquals("请填写直播标题", Flow.toast());
		title.setText("新的直播");
		Flow.click(main, R.id.activity_main_btn_shoot);
		Intent shoot = Flow.awaitNext(main);
		assertEquals(ShootActivity.class.getName(), shoot.getComponent().getClassName());
		assertEquals("新的直播", shoot.getStringExtra("title"));
		assertTrue(shoot.getStringExtra("rtmpaddress").startsWith("rtmp://"));
		assertNotNull(shoot.getStringExtra("liveid"));

		Flow.click(main, R.id.activity_main_iv_search);
		assertEquals(SearchActivity.class.getName(), Flow.next(main).getComponent().getClassName());
		Flow.click(main, R.id.activity_main_civ_mine);
		assertEquals(MineActivity.class.getName(), Flow.next(main).getComponent().getClassName());
	}

	@Test
	public void unsupportedPhoneAsksForSupport() {
		// The support request the server records joins manufacturer and model with a space, which
		// is what the later wait matches.
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("GT-S5830");
		Flow.login("13800000002", "222222");
		MainActivity main = Flow.open(MainActivity.class, null);
		((EditText) main.findViewById(R.id.activity_main_et_title)).setText("试试");
		Flow.click(main, R.id.activity_main_btn_shoot);
		Flow.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert2_confirm).performClick();
		Flow.until(() -> Flow.server.supportAsked().contains("samsung GT-S5830"));
		assertNull(Flow.next(main)); // no live started
	}

	@Test
	public void pushedMessageBecomesNotificationThatOpensTheLive() {
		Flow.login("13800000003", "333333");
		MainActivity main = Flow.open(MainActivity.class, null);
		Intent[] service = new Intent[1];
		// The service intent may only appear later, so the test polls for it, then builds and
		// starts the service itself, as Robolectric records started services without running them.
		Flow.until(() -> (service[0] = shadowOf(main).getNextStartedService()) != null);
		Robolectric.buildService(MessagePlusService.class, service[0]).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is read by id 2 and its tap intent goes to the splash screen with the
		// live id rather than straight to the live.
		Notification n = shadowOf(nm).getNotification(2);
		assertEquals("小红的直播即将开始：做一道红烧肉", shadowOf(n).getContentText().toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("2", tap.getStringExtra("liveid"));
	}
}
