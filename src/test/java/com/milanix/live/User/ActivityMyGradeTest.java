/*
 * Opens the grade page from the me tab's level row and checks that the web view was asked for the
 * grade URL carrying grade=3 for this seeded user. It then checks that the back button closes the
 * page.
 */
package com.milanix.live.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.quamevia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMyGradeTest extends MeTab {
    @Test
    public void levelRowOpensTheGradePageOfTheUsersLevel() {
        openMe("13800000001");
        ActivityMyGrade grade = open(main, R.id.layout_level, ActivityMyGrade.class);
        WebView page = grade.findViewById(R.id.webview_contact);
        // The shadow WebView records the requested URL, which is what is compared here.
        assertEquals("http://www.livestream.example/webapp/grade/grade.php?grade=3", shadowOf(page).getLastLoadedUrl());
        tap(grade, R.id.grade_back);
        assertTrue(grade.isFinishing());
    }
}
