/*
 * Checks the splash screen's start-up routing: first run goes to the guide, then to login, then to
 * the main screen, while a saved token skips straight to main. The splash reads the login shared
 * preferences, where the guided flag and token live, and chooses its next screen from them and
 * from results fed back through receiveResult. A token the server rejects is cleared and login is
 * asked for again.
 */
package com.milanix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quamevia.ui.R;
import com.milanix.sdk.APIv2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest extends LiveServer {

    /**
     * Consumes the next intent the activity started, so each call returns a different one.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsGuideThenLoginThenMain() {
        ActivityController<ActivitySplash> c = Robolectric.buildActivity(ActivitySplash.class).setup();
        ActivitySplash splash = c.get();
        // The guide is started for a result; the splash waits for it before going on.
        ShadowActivity.IntentForResult guide = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(ActivityGuide.class.getName(), guide.intent.getComponent().getClassName());

        // The guide closes on its last page only.
        ActivityGuide g = Robolectric.buildActivity(ActivityGuide.class).setup().get();
        TextView close = g.findViewById(R.id.activity_guide_close);
        assertEquals(android.view.View.GONE, close.getVisibility());
        ((android.view.ViewGroup) g.findViewById(R.id.activity_guide_ll)).getChildAt(2).performClick();
        assertEquals(android.view.View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());

        // Feeding the guide's OK back makes the splash start login, again for a result.
        shadowOf(splash).receiveResult(guide.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult login = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(ActivityLogin.class.getName(), login.intent.getComponent().getClassName());

        // Logged in: the token is kept and the main screen opens.
        logIn("13800000001");
        shadowOf(splash).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(ActivityMain.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        String token = splash.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        assertTrue(token.length() > 0);
    }

    @Test
    public void savedTokenGoesStraightToMainAndLogoutComesBack() {
        logIn("13800000001");
        Context ctx = RuntimeEnvironment.getApplication();
        // Marking guided true and storing a current token sets up a returning user, so neither
        // guide nor login is shown.
        ctx.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("guided", true)
                .putString("token", APIv2.getInstance().getToken()).commit();

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitFor(() -> splash.isFinishing());
        assertEquals(ActivityMain.class.getName(), next(splash).getComponent().getClassName());
        assertEquals("13800000001", ApplicationLive.getInstance().uid);

        // Log-out clears the token: the start asks for a log-in again.
        ctx.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("token", "").commit();
        ActivitySplash again = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A token the server no longer knows is dropped.
        ctx.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        ActivitySplash stale = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitFor(() -> shadowOf(stale).peekNextStartedActivityForResult() != null);
        assertEquals("", ctx.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", null));
    }
}
