/*
 * Exercises other users' screens. Search leads to a profile with its records, fans and follows;
 * follow state is toggled in the follow list and on the mini card. The record lists of
 * ActivityUserVideo and FragmentUserNewTwo are checked, along with the relative time labels of
 * both record fragments. Three helpers serve the tests: one waits for a list to reach a row count,
 * one taps a row expecting a given screen, and one reads a row's follow icon. Some tests swap the
 * AsyncTask executor for a paused one so fetches run only when released.
 */
package com.milanix.live.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.milanix.live.Vod.ActivityVod;
import com.milanix.sdk.APIv2;
import com.quamevia.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherUsersTest extends MeTab {
    /**
     * Waits until the adapter holds exactly count rows, then lays them out so getChildAt works. A
     * count that never arrives fails through waitFor's time-out.
     */
    private static ListView rows(Activity a, int id, int count) {
        ListView list = a.findViewById(id);
        waitFor(() -> list.getAdapter().getCount() == count);
        shadowOf(list).populateItems();
        return list;
    }

    private static <T extends Activity> T openRow(ListView list, int row, Class<T> c) {
        shadowOf(list).performItemClick(row);
        // The list's context is the activity hosting it, and that activity's next started intent
        // is the screen the row opened.
        Intent i = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static int followIcon(ListView list, int row) {
        // Returns the resource the row's follow icon was created from, so follow state is compared
        // by drawable id.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.listview_item_person_iv_atte)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchOpensAProfileWithItsRecordsAndLists() {
        openMe("13800000001");
        ActivityUserSearch search = open(main, R.id.search, ActivityUserSearch.class);
        EditText key = search.findViewById(R.id.searchEditText);
        // An empty query hides the clear button and shows no toast.
        key.setText("");
        assertEquals(View.INVISIBLE, search.findViewById(R.id.button_clear).getVisibility());
        assertNull(ShadowToast.getLatestToast());
        key.setText("无此人");
        // An unknown name gets the no-user warning toast once the search returns.
        waitFor(() -> search.getString(R.string.search_no_user_warning).equals(ShadowToast.getTextOfLatestToast()));
        key.setText("小红");
        assertEquals(View.VISIBLE, search.findViewById(R.id.button_clear).getVisibility());

        // The found name yields one result row, whose profile opens as ActivityUser.
        ActivityUser user = openRow(rows(search, R.id.activity_search_listview, 1), 0, ActivityUser.class);
        waitFor(() -> text(user, R.id.nickname).equals("小红"));
        assertEquals("2", text(user, R.id.fans));
        ListView records = rows(user, R.id.listview_new, 1);
        shadowOf(records).performItemClick(0);
        Intent vod = shadowOf(user).getNextStartedActivity();
        assertEquals(ActivityVod.class.getName(), vod.getComponent().getClassName());
        // The record row opens ActivityVod with that record's live id as a string extra.
        assertEquals("3", vod.getStringExtra("liveid"));
        assertEquals("13800000002", opened(user, R.id.layout_follow_other, ActivityUserFollow.class).getStringExtra("uid"));

        // These compare the generated ids with fixed values that the notes tie to the @OnClick
        // bindings, so renumbered resources fail here.
        assertEquals(2131558720, R.id.fans_back); // ActivityUserFans' @OnClick
        assertEquals(2131558723, R.id.follow_back); // ActivityUserFollow's @OnClick
        ActivityUserFans fans = open(user, R.id.layout_fans_other, ActivityUserFans.class);
        assertEquals(ActivityUser.class, openRow(rows(fans, R.id.fans_listview, 2), 0, ActivityUser.class).getClass());
    }

    @Test
    public void followIsToggledInTheListAndOnTheCard() {
        openMe("13800000001");
        ActivityUserFollow follows = open(main, R.id.layout_follow, ActivityUserFollow.class);
        ListView list = rows(follows, R.id.follow_listview, 1);
        // The followed user shows the search_follow icon, and tapping the row's follow area
        // unfollows.
        assertEquals(R.mipmap.search_follow, followIcon(list, 0));
        list.getChildAt(0).findViewById(R.id.listview_item_person_ll_atte).performClick();
        waitFor(() -> {
            // Rows are laid out again on every poll so the icon is read from the current views.
            shadowOf(list).populateItems();
            return followIcon(list, 0) == R.mipmap.search_add;
        });
        APIv2.User u = new APIv2.User();
        APIv2.getInstance().getUserInfo("13800000002", u);
        // The server now reports isfollow 0 for that user.
        assertEquals(0, u.isfollow);

        ActivityUserMini card = Robolectric.buildActivity(ActivityUserMini.class,
                new Intent().putExtra("uid", "13800000002")).setup().get();
        waitFor(() -> text(card, R.id.nickname).equals("小红"));
        // After the unfollow the fans count is 1; following from the card brings it back to 2.
        assertEquals("1", text(card, R.id.fans));
        assertEquals("上海", text(card, R.id.city));
        tap(card, R.id.follow);
        waitFor(() -> text(card, R.id.follow).equals(card.getString(R.string.followed)));
        assertEquals("2", text(card, R.id.fans));
        opened(card, R.id.user, ActivityUser.class);
        // Opening the full profile from the card finishes the card.
        assertTrue(card.isFinishing());
    }

    @Test
    public void videoRowListsMyRecords() {
        openMe("13800000002");
        ActivityUserVideo video = open(main, R.id.layout_video, ActivityUserVideo.class);
        // The header count of 1 matches the single row the list must reach.
        assertEquals("1", text(video, R.id.Num_myvideo));
        rows(video, R.id.listview_new, 1);
    }

    @Test
    public void recordsLoadedAgainWithTheirPageAreListedOnce() {
        logIn("13800000002");
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Built directly, so its record fetch waits in the paused executor until the first runAll.
        ActivityUserVideo video = Robolectric.buildActivity(ActivityUserVideo.class,
                new Intent().putExtra("uid", "13800000002")).setup().get();
        background.runAll();
        rows(video, R.id.listview_new, 1);
        FragmentManager fm = video.getSupportFragmentManager();
        Fragment page = fm.getFragments().get(0);
        // Detaching and reattaching the page makes it load its records again, and the second
        // runAll completes that load.
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The reload must leave the single record listed once, not twice.
        assertEquals(1, ((ListView) video.findViewById(R.id.listview_new)).getAdapter().getCount());
    }

    @Test
    public void aRecordFetchFailingAfterItsPageIsGoneIsDropped() {
        logIn("13800000002");
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<ActivityUserVideo> video = Robolectric.buildActivity(ActivityUserVideo.class,
                new Intent().putExtra("uid", "13800000002")).setup();
        // The screen is destroyed while its fetch is still queued. The fetch then runs against
        // port 1, where nothing listens, so it fails after the page is gone.
        video.pause().stop().destroy();
        String api = System.getProperty("milanix.api");
        System.setProperty("milanix.api", "http://127.0.0.1:1/");
        try {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setProperty("milanix.api", api);
        }
        // No toast means the failure of the gone page was dropped.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aTappedRecordOpensThatRecord() {
        logIn("13800000001");
        // Each title starts and stops a live session, giving the user two records.
        for (String title : new String[]{"一", "二"}) {
            APIv2.xLiveInfo live = new APIv2.xLiveInfo();
            APIv2.getInstance().startLive(title, live);
            APIv2.getInstance().stopLive(live.liveid, "true");
        }
        List<APIv2.Record> records = new ArrayList<>();
        // The server's own list supplies the expected live id and play URL for row 1.
        APIv2.getInstance().listRecord(null, records);
        ActivityUser user = Robolectric.buildActivity(ActivityUser.class,
                new Intent().putExtra("uid", "13800000001")).setup().get();
        // The page is added to the content view directly, and its record fetch is started on a new
        // thread.
        FragmentUserNewTwo page = new FragmentUserNewTwo();
        user.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        new Thread(page.listuserRecordInfoRun).start();
        ListView list = page.getView().findViewById(R.id.listview_new);
        waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        Intent vod = shadowOf(user).getNextStartedActivity();
        // Row 1 must open the second listed record, passing its live id and play URL as extras.
        assertEquals(String.valueOf(records.get(1).liveid), vod.getStringExtra("liveid"));
        assertEquals(records.get(1).playurl, vod.getStringExtra("url"));
    }

    @Test
    public void recordTimesAreLabelledFromNow() {
        // Thirty days back falls outside the relative labels, so it is shown as a MM-dd HH:mm:ss
        // date.
        long now = System.currentTimeMillis(), old = now - 30L * 24 * 60 * 60 * 1000;
        String date = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(old));
        // Five minutes back gives a minutes-ago label with 5, and two hours back gives an
        // hours-ago label with 2; both fragments are checked against the same date format for old
        // times.
        assertEquals("5分钟前", FragmentUserNew.displayTime(now - 5 * 60 * 1000));
        assertEquals(date, FragmentUserNew.displayTime(old));
        assertEquals("2小时前", FragmentUserNewTwo.displayTime(now - 2 * 60 * 60 * 1000));
        assertEquals(date, FragmentUserNewTwo.displayTime(old));
    }
}
