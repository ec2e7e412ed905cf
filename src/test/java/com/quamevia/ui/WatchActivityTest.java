/*
 * Tests the watching screen for live "1" as two other accounts, with an intent that names account
 * 13800000001. The screen must play, follow and unfollow, comment, praise, report and share. A
 * looker's head bubble must follow that looker. Live "4" must show the live-over popup, whose Quit
 * finishes the screen. Each test takes its controller down to destroy at the end.
 */
package com.quamevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.sdk.ClientSDKSingleton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.widget.VideoView;

@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {
	@BeforeClass
	public static void start() {
		Flow.start();
	}

	@AfterClass
	public static void stop() {
		Flow.stop();
	}

	/**
	 * Every test uses these extras; only the live id changes.
	 */
	private static Intent live(String id) {
		return new Intent().putExtra("liveid", id).putExtra("username", "13800000001").putExtra("nickname", "小明")
				.putExtra("livetitle", "周末骑行");
	}

	@Test
	public void playCommentFollowPraiseReportShare() {
		Flow.login("13800000002", "222222");
		ActivityController<WatchActivity> c = Flow.build(WatchActivity.class, live("1"));
		WatchActivity watch = c.get();
		View root = watch.getWindow().getDecorView();
		VideoView video = watch.findViewById(R.id.activity_watch_videoview);
		Flow.until(video::isPlaying);
		// the first picture ends the wait and shows the live controls
		Flow.until(() -> !Flow.shown(watch, R.id.activity_watch_rl_wait) && Flow.shown(watch, R.id.activity_watch_iv_comment));
		// For this account the label starts as followed and must flip to "关注" after the head area
		// is clicked.
		Flow.until(() -> "已关注".equals(Flow.text(root, R.id.activity_watch_tv_attention)));
		Flow.until(() -> "杭州".equals(Flow.text(root, R.id.activity_wath_tv_address)));
		Flow.click(watch, R.id.activity_watch_ll_headarea);
		Flow.until(() -> "关注".equals(Flow.text(root, R.id.activity_watch_tv_attention)));

		ListView comments = watch.findViewById(R.id.activity_watch_listview);
		// Two comments are already in the list; the one sent through the dialog must make three.
		Flow.until(() -> comments.getAdapter().getCount() == 2);
		Flow.click(watch, R.id.activity_watch_iv_comment);
		ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.dialog_sendcomment_et_content).setText("好看");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sendcomment_btn_send).performClick();
		Flow.until(() -> comments.getAdapter().getCount() == 3);
		assertTrue(Flow.text(root, R.id.activity_watch_tv_looknum).endsWith("人正在看"));

		for (int i = 0; i < 3; i++)
			Flow.click(watch, R.id.activity_watch_iv_praise);
		List<VideoClientSDK.LiveShowInfo> lives = new ArrayList<>();
		Flow.until(() -> {
			lives.clear();
			ClientSDKSingleton.getInstance().GetOnLiveShow();
			ClientSDKSingleton.getInstance().GetLocalOnLiveShow(lives);
			// The first listed live is read, which this test takes to be live 1; at least three
			// praises must have reached the server.
			return Integer.parseInt(lives.get(0).praisenumber) >= 3;
		});

		Flow.click(watch, R.id.activity_wath_iv_report);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_report_tv_confirm).performClick();
		// Confirming with no text must be refused with this toast; the text is then filled in and
		// confirmed again.
		assertEquals("请填写举报内容", Flow.toast());
		ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.dialog_report_et_text).setText("广告");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_report_tv_confirm).performClick();
		Flow.until(() -> "举报已提交".equals(Flow.toast()));

		Flow.click(watch, R.id.activity_watch_iv_share);
		// Share passes the live id on as applicationID.
		assertEquals("1", Flow.next(watch).getStringExtra("applicationID"));
		Flow.click(watch, R.id.activity_watch_quit);
		assertTrue(watch.isFinishing());
		c.pause().stop().destroy(); // its pollers end
	}

	/**
	 * ShadowApplication tracks the latest popup window, which is how the live-over popup is found.
	 */
	private static ShadowApplication popups() {
		return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
	}

	@Test
	public void lookerHeadBubbleFollows() {
		Flow.login("13800000003", "333333");
		ActivityController<WatchActivity> c = Flow.build(WatchActivity.class, live("1"));
		com.milanix.widget.HorizontalListView heads = c.get().findViewById(R.id.activity_watch_listview_head);
		// Both the adapter count and the child count must reach 2, because the loop below clicks
		// the laid-out child views.
		Flow.until(() -> heads.getAdapter().getCount() == 2 && heads.getChildCount() == 2);
		// Finds the child whose name label reads "小红" and clicks it, with its index as both
		// position and id.
		for (int i = 0; i < heads.getChildCount(); i++)
			if (Flow.text(heads.getChildAt(i), R.id.listview_item_q_head_tv_name).equals("小红"))
				heads.performItemClick(heads.getChildAt(i), i, i);
		View bubble = c.get().findViewById(R.id.pop_overlay_tv_title);
		assertEquals("小红", ((android.widget.TextView) bubble).getText());
		// The bubble's parent holds the follow label; clicking the parent must add account
		// 13800000002 to the follows of account 13800000003.
		assertEquals("关注", Flow.text((View) bubble.getParent(), R.id.pop_overlay_tv_attention));
		((View) bubble.getParent()).performClick();
		List<VideoClientSDK.FriendInfo> follows = new ArrayList<>();
		Flow.until(() -> {
			follows.clear();
			ClientSDKSingleton.getInstance().ListAttentions("13800000003", follows);
			return follows.stream().anyMatch(f -> f.userName.equals("13800000002"));
		});
		c.pause().stop().destroy();
	}

	@Test
	public void endedLiveShowsTheLiveOverPopup() {
		Flow.login("13800000002", "222222");
		ActivityController<WatchActivity> c = Flow.build(WatchActivity.class, live("4"));
		WatchActivity watch = c.get();
		// Live "4" has ended, so the popup must show without any click.
		Flow.until(() -> popups().getLatestPopupWindow() != null
				&& popups().getLatestPopupWindow().isShowing());
		popups().getLatestPopupWindow().getContentView().findViewById(R.id.popup_liveover_quit).performClick();
		assertTrue(watch.isFinishing());
		c.pause().stop().destroy();
	}
}
