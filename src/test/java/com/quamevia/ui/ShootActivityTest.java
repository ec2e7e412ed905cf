/*
 * Tests the broadcasting screen together with Flow and an RtmpReceiver, which are started before
 * the tests and closed after them, with standin.rtmp pointing at the receiver. One test starts an
 * RTMP live, opens the screen on it and fires its surface callbacks so that it pushes. It then
 * checks the connection, the city title, comments, the controls, share, the quit dialog and the
 * live-over popup. The other test holds Flow.server while it quits, then waits for the live the
 * screen started to be reported stopped.
 */
package com.quamevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.eldaro.videoclientsdk.RetParam;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.milanix.camera.Device;
import com.quamevia.sdk.ClientSDKSingleton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.RtmpReceiver;

@RunWith(RobolectricTestRunner.class)
public class ShootActivityTest {
	private static RtmpReceiver rx;

	@BeforeClass
	public static void start() throws Exception {
		Flow.start();
		// The receiver gets no fixed port; the property passes on whatever rx.port() reports.
		rx = RtmpReceiver.start(0);
		System.setProperty("standin.rtmp", "127.0.0.1:" + rx.port());
	}

	@AfterClass
	public static void stop() throws Exception {
		// The receiver is closed before Flow stops, the reverse of the order they were started in.
		rx.close();
		Flow.stop();
	}

	@Test
	public void previewPushAddressCommentsControlsShareQuitAndLiveOver() {
		Device.setUp();
		Flow.login("13800000001", "111111");
		ClientSDKSingleton.getInstance().GetUserInfo("13800000001", new VideoClientSDK.UserInfo()); // as Main does first
		VideoClientSDK.xLiveInfo live = new VideoClientSDK.xLiveInfo();
		// 0 is taken as success, and the call fills live.liveid and live.rtmpaddress, which the
		// intent below passes to the screen.
		assertEquals(0, ClientSDKSingleton.getInstance().StartRtmpLiveShow("晚间直播", live));
		ActivityController<ShootActivity> c = Flow.build(ShootActivity.class, new Intent().putExtra("title", "晚间直播")
				.putExtra("liveid", live.liveid).putExtra("rtmpaddress", live.rtmpaddress));
		ShootActivity shoot = c.get();
		SurfaceView surface = shoot.findViewById(R.id.activity_shoot_surface);
		// Robolectric's fake surface holder calls no callbacks itself, so surfaceCreated is sent
		// by hand to every registered callback.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(surface.getHolder());
		// Exactly one connection must reach the receiver.
		Flow.until(() -> rx.connections() == 1);

		View root = shoot.getWindow().getDecorView();
		// At first the live title sits in the bitrate label; the title label later shows the city.
		assertEquals("晚间直播", Flow.text(root, R.id.activity_shoot_tv_bitrate));
		// The city is LocationClient's default one, and the server must have stored it as this
		// live's address.
		Flow.until(() -> "北京市".equals(Flow.text(root, R.id.activity_shoot_tv_title)));
		RetParam city = new RetParam();
		ClientSDKSingleton.getInstance().GetLiveShowAddress(live.liveid, city);
		assertEquals("北京市", city._strParam);

		ClientSDKSingleton.getInstance().CommentApplication(live.liveid, "", "开始了");
		ListView comments = shoot.findViewById(R.id.activity_shoot_listview);
		// Exactly one comment, the one posted just above for this live, must reach the list.
		Flow.until(() -> comments.getAdapter().getCount() == 1);

		Flow.click(shoot, R.id.activity_shoot_iv_flashlight);
		Flow.click(shoot, R.id.activity_shoot_iv_cameraturn);
		// Neither the flashlight nor the camera switch may close the screen.
		assertFalse(shoot.isFinishing());
		Flow.click(shoot, R.id.activity_shoot_iv_share);
		// Sharing from the shooting screen must pass weiboDisplay false; the default of true makes
		// a missing extra fail.
		assertFalse(Flow.next(shoot).getBooleanExtra("weiboDisplay", true));

		Flow.click(shoot, R.id.activity_shoot_quit);
		// Cancel in the quit dialog must leave the screen open.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert2_cancel).performClick();
		assertFalse(shoot.isFinishing());

		// the live ends on the server: the lookers' poll tells, the live-over popup shows, Quit leaves
		assertEquals(0, ClientSDKSingleton.getInstance().StopRtmpLiveShow(live.liveid, "false"));
		// ShadowApplication tracks the latest popup window, which is how the live-over popup is
		// found.
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Flow.until(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
		app.getLatestPopupWindow().getContentView().findViewById(R.id.popup_liveover_quit).performClick();
		assertTrue(shoot.isFinishing());
		// After the popup's Quit, the controller takes the finishing screen through the rest of
		// its lifecycle.
		c.pause().stop().destroy();
	}

	@Test
	public void quitBeforeTheStartReturnsStopsTheLive() {
		// A third account is used here, with the same previous-live setup as in OrphanScreensTest.
		Flow.login("13800000003", "333333");
		ClientSDKSingleton sdk = ClientSDKSingleton.getInstance();
		sdk.GetUserInfo("13800000003", new VideoClientSDK.UserInfo()); // as Main does first
		VideoClientSDK.xLiveInfo last = new VideoClientSDK.xLiveInfo();
		sdk.StartLiveShow("上一场", "m1", last);
		sdk.StopLiveShow(last.liveid, "false");
		String next = String.valueOf(Integer.parseInt(last.liveid) + 1); // the live the screen starts

		ActivityController<ShootActivity> c;
		synchronized (Flow.server) { // the stand-in server answers nothing while this holds it: the start is under way
			// Unlike the first test, no liveid or rtmpaddress is passed, so this screen starts its
			// own live.
			c = Flow.build(ShootActivity.class, new Intent().putExtra("title", "马上收工"));
			Flow.click(c.get(), R.id.activity_shoot_quit);
			// Confirm in the quit dialog must finish the screen even though the start has not
			// returned.
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert2_confirm).performClick();
			assertTrue(c.get().isFinishing());
			c.pause().stop().destroy();
		}
		// the start returns after the screen is gone: the live it started is stopped
		Flow.until(() -> sdk.GetApplicationVideoSource(next, new VideoClientSDK.ApplicationVideoSourceInfo()) == -16);
	}
}
