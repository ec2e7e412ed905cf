package com.milanix.live.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.milanix.live.ActivityMain;
import com.milanix.live.LiveServer;
import com.quamevia.ui.R;

import org.robolectric.Robolectric;

/** A logged-in user on ActivityMain's me tab, and the taps that open the screens from there. */
public abstract class MeTab extends LiveServer {
    protected ActivityMain main;

    protected void openMe(String mobile) {
        logIn(mobile);
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        tap(main, R.id.main_tab_me);
        waitFor(() -> text(main, R.id.nickname).length() > 0);
    }

    /** id in a; on ActivityMain, in its me tab first (the main tab has views of the same ids). */
    private static View find(Activity a, int id) {
        Fragment me = a instanceof ActivityMain ? ((ActivityMain) a).getSupportFragmentManager().findFragmentByTag("me") : null;
        View v = me == null ? null : me.getView().findViewById(id);
        return v != null ? v : a.findViewById(id);
    }

    protected static void tap(Activity a, int id) {
        find(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    /** Taps id on a and returns the intent of the screen it opens, checked to be c. */
    protected static Intent opened(Activity a, int id, Class<?> c) {
        tap(a, id);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Taps id on a and starts the screen it opens for a result. */
    protected static <T extends Activity> T forResult(Activity a, int id, Class<T> c) {
        tap(a, id);
        return Robolectric.buildActivity(c, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands the result of the finished screen b back to a, which started it. */
    protected static void answer(Activity a, Activity b) {
        shadowOf(a).receiveResult(b.getIntent(), shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps id on a and starts the screen it opens, as the system would. */
    protected static <T extends Activity> T open(Activity a, int id, Class<T> c) {
        return Robolectric.buildActivity(c, opened(a, id, c)).setup().get();
    }
}
