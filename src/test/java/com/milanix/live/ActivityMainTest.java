/*
 * Exercises the main screen's tabs against a test server: the on-air, followed and newest room
 * lists, their row views and click targets, paging with pull-to-refresh and load-more, and the
 * toolbar, live and me buttons. Lists fill asynchronously, so each is fetched through a helper
 * that waits until real rows exist beyond the ListView's header and footer. The paging test first
 * starts 20 extra lives as a second user so each list spans two pages, and stops them again at the
 * end.
 */
package com.milanix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevia.ui.R;
import com.milanix.live.Camera.ActivityPreview;
import com.milanix.live.Live.ActivityLive;
import com.milanix.live.Main.ListViewAdapterHot;
import com.milanix.live.Setting.ActivitySetting;
import com.milanix.live.User.ActivityUser;
import com.milanix.live.User.ActivityUserMessage;
import com.milanix.live.User.ActivityUserSearch;
import com.milanix.sdk.APIv2;
import com.milanix.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest extends LiveServer {

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks the view up again on each check because the tab's fragment may not have inflated it
     * yet; an empty adapter still counts header and footer rows.
     */
    private static ListView list(ActivityMain a, int id) {
        // rows beyond the list's header and footer: the first page has arrived
        waitFor(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null
                && ((ListView) a.findViewById(id)).getAdapter().getCount() > ((ListView) a.findViewById(id)).getHeaderViewsCount()
                + ((ListView) a.findViewById(id)).getFooterViewsCount());
        return a.findViewById(id);
    }

    /**
     * Adapter positions include header rows, so the data index is shifted by the header count
     * before building the row view.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** 22 rooms in the list: a load-more dropped while a refresh is pending still leaves the second page next. */
    private static void loadMoreAfterADroppedOne(ListView lv) {
        // The list's adapter wraps the room adapter; the room adapter also serves as the pull
        // listener, so refresh and load-more are called on it directly.
        BaseAdapter rooms = (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        XListView.IXListViewListener pull = (XListView.IXListViewListener) rooms;
        // 22 rooms in all: the first load-more brings the count from the first page of 20 up to
        // 22.
        pull.onLoadMore();
        waitFor(() -> rooms.getCount() == 22);
        pull.onRefresh();
        // A load-more issued while the refresh is still pending is dropped, so the count settles
        // at the refreshed first page of 20.
        pull.onLoadMore();
        waitFor(() -> rooms.getCount() == 20);
        // The next load-more again asks for the second page, restoring 22 rather than repeating or
        // skipping a page.
        pull.onLoadMore();
        waitFor(() -> rooms.getCount() == 22);
    }

    @Test
    public void loadMoreAsksThePageAfterTheLastOneShown() {
        // 20 more lives of the followed user: 22 on air (热门) and 22 followed (关注, with a record).
        logIn("13800000002");
        // These 20 lives are started as the followed user so both the on-air and followed lists
        // exceed one page; their ids are kept to stop them afterwards.
        List<String> started = new ArrayList<>();
        for (int n = 0; n < 20; n++) {
            APIv2.xLiveInfo info = new APIv2.xLiveInfo();
            APIv2.getInstance().startLive("直播" + n, info);
            started.add(info.liveid);
        }
        logIn("13800000001");
        ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        loadMoreAfterADroppedOne(list(a, R.id.activity_main_fragment_main_view_hot));
        ((ViewPager) a.findViewById(R.id.viewPager_live)).setCurrentItem(0);
        loadMoreAfterADroppedOne(list(a, R.id.activity_main_fragment_main_view_like));

        // Stopping a live needs its starter logged in, so the test switches back before stopping
        // them.
        logIn("13800000002");
        for (String liveid : started) APIv2.getInstance().stopLive(liveid, "false");
    }

    @Test
    public void mainTabListsOpenLivesRecordsAndUsers() {
        logIn("13800000001");
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain a = c.get();

        // 热门 opens first: the two lives on air, each opening ActivityLive with its extras.
        ListView hot = list(a, R.id.activity_main_fragment_main_view_hot);
        // Two lives are on air, so two data rows sit between the header and footer.
        assertEquals(2, hot.getAdapter().getCount() - hot.getHeaderViewsCount() - hot.getFooterViewsCount());
        View first = row(hot, 0);
        assertEquals("小红", ((TextView) first.findViewById(R.id.nickname)).getText().toString());
        assertEquals("上海", ((TextView) first.findViewById(R.id.location_hot)).getText().toString());
        first.findViewById(R.id.cover).performClick();
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityLive.class.getName(), live.getComponent().getClassName());
        // The cover click passes the live id and the display mode as extras; the avatar click
        // opens the streamer's profile with the uid.
        assertEquals("1", live.getStringExtra("liveid"));
        assertEquals("portrait", live.getStringExtra("display"));
        first.findViewById(R.id.avatar_hot_item).performClick();
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityUser.class.getName(), user.getComponent().getClassName());
        assertEquals("13800000002", user.getStringExtra("uid"));

        // Pull to refresh and load more keep the rooms once each.
        ListViewAdapterHot adapter = (ListViewAdapterHot) ((HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter();
        // After a load-more and a refresh the adapter still holds the two rooms once each, so
        // neither call appends duplicates.
        adapter.onLoadMore();
        waitFor(() -> true);
        adapter.onRefresh();
        waitFor(() -> true);
        assertEquals(2, adapter.getCount());

        // 关注: the live of the followed user.
        ViewPager pager = a.findViewById(R.id.viewPager_live);
        // Page 0 of the pager is the followed tab and page 2 the newest tab.
        pager.setCurrentItem(0);
        ListView like = list(a, R.id.activity_main_fragment_main_view_like);
        assertEquals("小红", ((TextView) row(like, 0).findViewById(R.id.nickname)).getText().toString());

        // 最新: three rooms a row.
        pager.setCurrentItem(2);
        ListView fresh = list(a, R.id.activity_main_fragment_main_view_new);
        // A newest row holds up to three rooms; here the second cell is shown and the third
        // hidden.
        View cells = row(fresh, 0);
        assertEquals(View.VISIBLE, cells.findViewById(R.id.list_item_main_new_layout2).getVisibility());
        assertEquals(View.GONE, cells.findViewById(R.id.list_item_main_new_layout3).getVisibility());

        a.findViewById(R.id.main_search).performClick();
        assertEquals(ActivityUserSearch.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The idle between the two clicks lets the search start finish before the message button
        // is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.main_message).performClick();
        assertEquals(ActivityUserMessage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The middle button goes live.
        a.findViewById(R.id.main_tab_live).performClick();
        assertEquals(ActivityPreview.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The me tab shows the logged-in user.
        a.findViewById(R.id.main_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The me tab's fragment is found by its tag; its nickname arrives asynchronously, so the
        // test waits for it.
        View me = a.getSupportFragmentManager().findFragmentByTag("me").getView();
        waitFor(() -> "小明".contentEquals(((TextView) me.findViewById(R.id.nickname)).getText()));

        // Log-out in the settings (result code 1) closes the main screen.
        me.findViewById(R.id.setting).performClick();
        Intent setting = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ActivitySetting.class.getName(), setting.getComponent().getClassName());
        // Feeding result code 1 from the settings screen back to the main activity finishes it.
        shadowOf(a).receiveResult(setting, 1, null);
        assertTrue(a.isFinishing());
    }
}
