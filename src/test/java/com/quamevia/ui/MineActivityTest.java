/*
 * Walks the Mine screen for the first seeded user: the profile and counts loaded from the server,
 * the screen each row starts, the update check, the quit dialog's cancel and confirm, and logout
 * clearing both the saved login and the SDK user name.
 */
package com.quamevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quamevia.sdk.ClientSDKSingleton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
	@BeforeClass
	public static void start() {
		Flow.start();
	}

	@AfterClass
	public static void stop() {
		Flow.stop();
	}

	/**
	 * Clicks a control and names the screen it started by bare class name; a click that starts
	 * nothing makes Flow.next return null and this throw.
	 */
	private static String started(MineActivity mine, int id) {
		Flow.click(mine, id);
		return Flow.next(mine).getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	@Test
	public void profileCountsLinksUpdateLogoutAndQuit() {
		Flow.login("13800000001", "111111");
		// Saving the login first gives logout something to clear, which the last checks read back
		// as empty strings.
		LoginActivity.saveLoginInfo(org.robolectric.RuntimeEnvironment.getApplication(), "13800000001", "111111");
		MineActivity mine = Flow.open(MineActivity.class, null);
		View root = mine.getWindow().getDecorView();
		Flow.until(() -> "小明".equals(Flow.text(root, R.id.activity_mine_tv_nickname)));
		assertEquals("2", Flow.text(root, R.id.activity_mine_tv_fansnumber));
		assertEquals("0", Flow.text(root, R.id.activity_mine_tv_attentionnumber));
		assertEquals("320", Flow.text(root, R.id.activity_mine_tv_shootvalue));

		Flow.click(mine, R.id.activity_mine_tv_nickname);
		assertEquals("小明", Flow.next(mine).getStringExtra("nickname"));
		assertEquals("AttentionActivity", started(mine, R.id.activity_mine_ll_attention));
		assertEquals("FansActivity", started(mine, R.id.activity_mine_ll_fans));
		Flow.click(mine, R.id.activity_mine_ll_sharetofriends);
		assertEquals(1, Flow.next(mine).getIntExtra("type", 0));
		Flow.click(mine, R.id.activity_mine_ll_update);
		assertEquals("已是最新版本", Flow.toast());

		Flow.click(mine, R.id.activity_mine_bt_quit);
		// Cancelling the quit dialog must leave the screen open; only the confirm button finishes
		// it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert2_cancel).performClick();
		assertTrue(!mine.isFinishing());
		Flow.click(mine, R.id.activity_mine_bt_quit);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert2_confirm).performClick();
		assertTrue(mine.isFinishing());

		// A fresh Mine screen is opened because the first one has finished.
		MineActivity again = Flow.open(MineActivity.class, null);
		assertEquals("LoginActivity", started(again, R.id.activity_mine_bt_logout));
		assertTrue(again.isFinishing());
		assertEquals("", again.getSharedPreferences("config", 0).getString("username", null));
		assertEquals("", ClientSDKSingleton.getInstance().getUsername());
	}
}
