/*
 * Feeds an XListView with show records of room type 1, fetched from APIv2 page by page.
 * Pull-to-refresh and load-more both call queryRoomsFromServer, which starts an AsyncTask only if
 * none is running. The task calls listLive on a background thread and, for a later page, merges
 * the result after the current items, dropping any liveid already present. On the UI thread it
 * stops the list's spinners, then either shows the error or swaps in the new list, records the
 * page and notifies. The item reads and the mTask hand-off lock on the adapter itself.
 */
package com.milanix.live.Main;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.milanix.sdk.APIv2;
import com.milanix.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListViewAdapterHot extends BaseAdapter implements XListView.IXListViewListener {
    /**
     * Rows requested per fetch; the offset sent is page × 20, so page 2 starts at item 40.
     */
    private static final int PAGE_SIZE = 20;

    private Context mContext;
    /**
     * Weakly held so a running task does not keep the list alive; onPostExecute checks for null
     * before touching it.
     */
    private WeakReference<XListView> mListView;
    private AsyncTask<Integer, Void, Integer> mTask;
    private List<APIv2.CommonShowInfo> mItems = new ArrayList<>();
    private int mPage = 0;
    /**
     * First argument to listLive, selecting which room list the server returns.
     */
    private int mRoom = 1; //mainpage热门=1  关注=4   最新=2

    public ListViewAdapterHot(Context context, WeakReference<XListView> listView) {
        mContext = context;
        mListView = listView;
        // The list must still be alive here, since get() is dereferenced without a check;
        // registering before onRefresh lets the first fetch stop the list's refresh state.
        mListView.get().setXListViewListener(this);
        onRefresh();
    }

    @Override
    public int getCount() {
        synchronized (this) {
            return mItems.size();
        }
    }

    @Override
    public Object getItem(int i) {
        synchronized (this) {
            // Indices outside the list return null instead of throwing.
            if (i >= 0 && i < mItems.size()) return mItems.get(i);
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        APIv2.CommonShowInfo room;
        synchronized (this) {
            // No bounds check: this relies on the list asking only for positions below getCount().
            room = mItems.get(i);
        }
        return ListViewItemHot.create(room, mContext, view, viewGroup);
    }

    @Override
    public void onRefresh() {
        // Page 0 means offset 0, which the task treats as a full replace of the current items.
        mPage = 0;
        queryRoomsFromServer(mPage);
    }

    @Override
    public void onLoadMore() {
        // mPage advances only after a fetch succeeds, so a failed load-more retries the same page
        // next time.
        queryRoomsFromServer(mPage + 1);
    }

    private void queryRoomsFromServer(int page) {
        synchronized (this) {
            // A request made while a task is running is dropped, not queued; a refresh during a
            // load-more is simply ignored.
            if (mTask == null) {
                mTask = new AsyncTask<Integer, Void, Integer>() {
                    // Filled by listLive, then replaced by the merged list when the call succeeds.
                    List<APIv2.CommonShowInfo> rooms = new ArrayList<>();

                    @Override
                    protected Integer doInBackground(Integer... params) {
                        // params[0] is mRoom and params[1] is page × PAGE_SIZE, as passed to
                        // execute below.
                        int offset = params[1];
                        int r = APIv2.getInstance().listLive(params[0], offset,
                                PAGE_SIZE, rooms);
                        // A negative result is an error code, and the fetched rows are then left
                        // unmerged and unused.
                        if (r >= 0) {
                            List<APIv2.CommonShowInfo> items = new ArrayList<APIv2.CommonShowInfo>();
                            HashMap<String, Integer> map = new HashMap<String, Integer>();
                            // At offset 0 the seen-map starts empty, so the server page alone
                            // becomes the new list.
                            if (offset != 0) {
                                for (APIv2.CommonShowInfo room : mItems) {
                                    items.add(room);
                                    map.put(room.liveid, 0);
                                }
                            }
                            for (APIv2.CommonShowInfo room : rooms) {
                                {
                                    // Drops repeated liveid values, both ones already shown and
                                    // ones repeated within the page: with items A,B and a page of
                                    // B,C,C the result is A,B,C.
                                    if (!map.containsKey(room.liveid)) {
                                        items.add(room);
                                        map.put(room.liveid, 0);
                                    }
                                }
                            }
                            rooms = items;
                        }
                        return r;
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        synchronized (ListViewAdapterHot.this) {
                            // Cleared first so a refresh or load-more triggered by the steps below
                            // can start a new task.
                            mTask = null;
                        }
                        XListView lv = mListView.get();
                        if (lv != null) {
                            // Both indicators are stopped whichever action started the fetch.
                            lv.stopRefresh();
                            lv.stopLoadMore();
                        }
                        if (result < 0) {
                            Toast.makeText(mContext, com.milanix.sdk.Error.GetErrMessage(result), Toast.LENGTH_SHORT).show();
                        } else {
                            // The page this task fetched, captured from the enclosing call,
                            // becomes the base for the next load-more.
                            mItems = rooms;
                            mPage = page;
                            notifyDataSetChanged();
                        }
                    }
                };
                mTask.execute(mRoom, page * PAGE_SIZE);
            }
        }
    }

}
