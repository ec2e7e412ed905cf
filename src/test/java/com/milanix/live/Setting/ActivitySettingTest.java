/*
 * Walks the settings screen, which is opened for a result from the me tab. The new-message switch
 * keeps its state when the screen is reopened. Feedback refuses empty text and otherwise hands the
 * text to a chooser. The about pages open, and terms closes with its back button. Log-out clears
 * the stored token, goes to ActivitySplash and finishes the settings screen; ActivityMain finishes
 * once that result is handed back.
 */
package com.milanix.live.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.milanix.live.ActivitySplash;
import com.milanix.live.User.ActivityNewUserMessage;
import com.milanix.live.User.MeTab;
import com.quamevia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest extends MeTab {
    @Test
    public void settingsPagesAndLogOut() {
        openMe("13800000001");
        ActivitySetting setting = forResult(main, R.id.setting, ActivitySetting.class);

        ActivityNewUserMessage notify = open(setting, R.id.newmessage, ActivityNewUserMessage.class);
        ((CheckBox) notify.findViewById(R.id.newmessage_notify)).setChecked(false);
        // Reopening builds a new activity, so the unchecked box can only come from the state the
        // first one saved.
        notify = open(setting, R.id.newmessage, ActivityNewUserMessage.class);
        assertFalse(((CheckBox) notify.findViewById(R.id.newmessage_notify)).isChecked());

        ActivityFeedBack feedback = open(setting, R.id.feedback, ActivityFeedBack.class);
        tap(feedback, R.id.feedback_send);
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("很好用");
        tap(feedback, R.id.feedback_send);
        // The send starts a chooser whose wrapped intent carries the typed text as EXTRA_TEXT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals("很好用", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());

        ActivityAbout about = open(setting, R.id.about, ActivityAbout.class);
        open(about, R.id.privacy, ActivityPrivacyPolicy.class);
        open(about, R.id.contact, ActivityContactUs.class);
        ActivityTermsOfUse terms = open(about, R.id.terms, ActivityTermsOfUse.class);
        assertTrue(text(terms, R.id.term_text).length() > 0);
        tap(terms, R.id.term_back);
        assertTrue(terms.isFinishing());

        opened(setting, R.id.logout, ActivitySplash.class);
        // Log-out leaves an empty token under the login preferences; if the key were gone, the
        // null default would be read instead and the check would fail.
        assertEquals("", setting.getSharedPreferences("login", 0).getString("token", null));
        assertTrue(setting.isFinishing());
        // ActivityMain finishes only after it receives the settings screen's result.
        answer(main, setting);
        assertTrue(main.isFinishing());
    }
}
