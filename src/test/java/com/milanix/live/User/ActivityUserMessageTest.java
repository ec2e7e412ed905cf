/*
 * Opens the message screen from the me tab and checks its two tabs in order, friends then not
 * followed. It also checks that the empty view is visible and that tapping the usermessage view
 * closes the screen.
 */
package com.milanix.live.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.quamevia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityUserMessageTest extends MeTab {
    @Test
    public void messagesHaveTheFriendAndNotFollowedPages() {
        openMe("13800000001");
        ActivityUserMessage messages = open(main, R.id.message, ActivityUserMessage.class);
        TabLayout tabs = messages.findViewById(R.id.Tablayout_main_message);
        assertEquals(2, tabs.getTabCount());
        // Titles are read by index, so the tab order matters as well as the text.
        assertEquals("好友", tabs.getTabAt(0).getText());
        assertEquals("未关注", tabs.getTabAt(1).getText());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.message_empty).getVisibility());
        tap(messages, R.id.usermessage);
        assertTrue(messages.isFinishing());
    }
}
