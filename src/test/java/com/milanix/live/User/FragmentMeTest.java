/*
 * Checks the me tab of ActivityMain: the profile values fetched for the logged-in user and the
 * extras each row passes to the screen it opens. It also checks the toast and empty nickname shown
 * when the profile fetch fails. The last test holds background work in a paused executor so the
 * profile can arrive after ActivityMain is destroyed, and checks that it still updates the
 * application's cached nickname.
 */
package com.milanix.live.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.milanix.live.ActivityMain;
import com.milanix.live.ApplicationLive;
import com.milanix.live.Payment.ActivityPayCharge;
import com.milanix.live.Setting.ActivitySetting;
import com.quamevia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentMeTest extends MeTab {
    @Test
    public void meTabShowsTheProfileAndOpensEachRow() {
        openMe("13800000002");
        assertEquals("小红", text(main, R.id.nickname));
        assertEquals("5", text(main, R.id.level));
        assertEquals("5", text(main, R.id.levels));
        assertEquals("2", text(main, R.id.diamonds));
        assertEquals("300", text(main, R.id.money));
        assertEquals("0", text(main, R.id.follows));
        assertEquals("2", text(main, R.id.fans));
        assertEquals("1", text(main, R.id.videos));

        // The profile row passes the shown values as extras, and the uid extra must equal the
        // number shown in the uid view.
        Intent me = opened(main, R.id.user, ActivityMe.class);
        assertEquals("小红", me.getStringExtra("nickname"));
        assertEquals(Integer.parseInt(text(main, R.id.uid)), me.getIntExtra("uid", 0));
        assertEquals("female", me.getStringExtra("gender"));
        assertEquals("天天开心", me.getStringExtra("signature"));
        opened(main, R.id.avatar, ActivityMe.class);
        opened(main, R.id.search, ActivityUserSearch.class);
        opened(main, R.id.message, ActivityUserMessage.class);
        opened(main, R.id.setting, ActivitySetting.class);
        // Rows pass their counts as int extras: the video row sends the record count 1 and the
        // level row sends the level 5.
        assertEquals(1, opened(main, R.id.layout_video, ActivityUserVideo.class).getIntExtra("video", 0));
        assertEquals(5, opened(main, R.id.layout_level, ActivityMyGrade.class).getIntExtra("level", 0));
        opened(main, R.id.layout_money, ActivityUserMoney.class);
        opened(main, R.id.layout_diamond, ActivityPayCharge.class);
        // The follow and fans rows pass the mobile used at log-in as the uid string.
        assertEquals("13800000002", opened(main, R.id.layout_follow, ActivityUserFollow.class).getStringExtra("uid"));
        assertEquals("13800000002", opened(main, R.id.layout_fans, ActivityUserFans.class).getStringExtra("uid"));
    }

    @Test
    public void aFailedProfileFetchIsTold() {
        logIn("13800000001");
        String api = System.getProperty("milanix.api");
        // Nothing listens on port 1, so the profile request fails and the tab shows the failure
        // code in a toast. The address is restored in finally.
        System.setProperty("milanix.api", "http://127.0.0.1:1/");
        try {
            main = Robolectric.buildActivity(ActivityMain.class).setup().get();
            tap(main, R.id.main_tab_me);
            waitFor(() -> "获取用户信息失败: -201".equals(ShadowToast.getTextOfLatestToast()));
            // No profile arrived, so the nickname stays empty.
            assertEquals("", text(main, R.id.nickname));
        } finally {
            System.setProperty("milanix.api", api);
        }
    }

    @Test
    public void aProfileArrivingAfterTheScreenIsGoneIsKeptButNotShown() {
        logIn("13800000002");
        // Clearing the cached nickname first means the final assertion can pass only if the late
        // fetch wrote it.
        ApplicationLive.getInstance().nickname = "";
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work waits in the paused executor until runAll, so the fetch can be released
        // after the activity is gone.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
        tap(c.get(), R.id.main_tab_me);
        c.pause().stop().destroy();
        // The queued fetch runs now, and idling the main looper delivers its result while the
        // screen is already destroyed.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小红", ApplicationLive.getInstance().nickname);
    }
}
