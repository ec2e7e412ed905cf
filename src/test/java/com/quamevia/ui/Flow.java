package com.quamevia.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quamevia.sdk.ClientSDKSingleton;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.XmlServer;

/** Test helper for the com.quamevia screens: the stand-in XML server and the waits on their worker threads. */
class Flow {
	static XmlServer server;

	static void start() {
		server = XmlServer.start(0);
		System.setProperty("quamevia.server", "127.0.0.1:" + server.port());
		System.setProperty("standin.rtmp", "127.0.0.1:1");
	}

	static void stop() {
		server.close();
		System.clearProperty("quamevia.server");
		System.clearProperty("standin.rtmp");
	}

	/** Logs the SDK in as a seeded user. */
	static void login(String user, String password) {
		ClientSDKSingleton sdk = ClientSDKSingleton.getInstance();
		sdk.setUsername(user);
		sdk.setPassword(password);
		sdk.Login();
	}

	/** Runs the main looper until cond holds: the screens' worker threads answer through it. */
	static void until(BooleanSupplier cond) {
		// frames only as the clock runs: idling then ends though a spinner turns forever
		ShadowChoreographer.setPaused(true);
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out (last toast: " + toast() + ")");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		ShadowChoreographer.setPaused(true);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static <T extends Activity> ActivityController<T> build(Class<T> c, Intent i) {
		ShadowChoreographer.setPaused(true);
		return Robolectric.buildActivity(c, i).setup();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits for the activity to start another screen, and gives its intent. */
	static Intent awaitNext(Activity a) {
		Intent[] found = new Intent[1];
		until(() -> (found[0] = next(a)) != null);
		return found[0];
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of a list showing the text (the list laid out as on a screen). */
	static View row(android.widget.ListView list, String text) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty())
				return list.getChildAt(i);
		}
		return null;
	}

	static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The names of the controls among ids that a shows, each checked to have a click listener on it or on a row around it. */
	static List<String> shownControls(Activity a, int... ids) {
		List<String> shown = new ArrayList<>();
		for (int id : ids) {
			View v = a.findViewById(id);
			if (!v.isShown())
				continue;
			String name = a.getResources().getResourceEntryName(id);
			shown.add(name);
			while (!v.hasOnClickListeners()) {
				if (!(v.getParent() instanceof View))
					throw new AssertionError(name + " is shown but does nothing when tapped");
				v = (View) v.getParent();
			}
		}
		return shown;
	}
}
