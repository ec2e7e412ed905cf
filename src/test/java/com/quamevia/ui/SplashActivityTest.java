/*
 * Checks where the splash screen sends the user by reading the intent it starts. With no username
 * it goes to the guide, and with a username saved in the "config" preferences it goes to login. A
 * pushed live also goes to login, keeping its live id, and once the SDK holds a username it goes
 * straight to the watch screen with the live title. This class does not start Flow, and it sets
 * the SDK username back to empty at the end.
 */
package com.quamevia.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.quamevia.sdk.ClientSDKSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * Opens a fresh splash screen for each call, with the given extras as its intent, and returns
	 * the intent it started.
	 */
	private Intent launch(Intent extras) {
		return Flow.next(Flow.open(SplashActivity.class, extras));
	}

	@Test
	public void routesFirstRunSavedLoginAndPushedLive() {
		Context ctx = RuntimeEnvironment.getApplication();
		ClientSDKSingleton.getInstance().setUsername("");
		assertEquals(GuideActivity.class.getName(), launch(null).getComponent().getClassName());

		// commit, not apply, writes the value synchronously, so it is there before the next launch
		// reads it.
		ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("username", "13800000001").commit();
		assertEquals(LoginActivity.class.getName(), launch(null).getComponent().getClassName());

		Intent pushed = new Intent().putExtra("liveid", "1").putExtra("nickname", "小明").putExtra("livetitle", "周末骑行");
		Intent toLogin = launch(pushed);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals("1", toLogin.getStringExtra("liveid"));

		// Only the SDK username changes between this launch and the one that went to login.
		ClientSDKSingleton.getInstance().setUsername("13800000001");
		Intent toWatch = launch(pushed);
		assertEquals(WatchActivity.class.getName(), toWatch.getComponent().getClassName());
		assertEquals("周末骑行", toWatch.getStringExtra("livetitle"));
		ClientSDKSingleton.getInstance().setUsername("");
	}
}
