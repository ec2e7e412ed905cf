/*
 * Drives the three-page guide: tapping a dot pages the ViewPager, the dot of the current page is
 * the disabled one, and the close control shows only on the last page and passes on to the login
 * screen.
 */
package com.quamevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	@Test
	public void pagesDotsAndCloseGoOnToLogin() {
		GuideActivity guide = Flow.open(GuideActivity.class, null);
		ViewPager pager = guide.findViewById(R.id.activity_guide_viewpager);
		LinearLayout dots = guide.findViewById(R.id.activity_guide_ll);
		assertEquals(3, pager.getAdapter().getCount());
		assertFalse(dots.getChildAt(0).isEnabled());
		assertFalse(Flow.shown(guide, R.id.activity_guide_close));

		// The click only asks for the page change, so Flow.until idles the main looper until the
		// pager is on index 2 before the dots and close control are read.
		dots.getChildAt(2).performClick();
		Flow.until(() -> pager.getCurrentItem() == 2);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(2).isEnabled());
		assertTrue(Flow.shown(guide, R.id.activity_guide_close));

		Flow.click(guide, R.id.activity_guide_close);
		assertTrue(guide.isFinishing());
		assertEquals(LoginActivity.class.getName(), Flow.next(guide).getComponent().getClassName());
	}
}
