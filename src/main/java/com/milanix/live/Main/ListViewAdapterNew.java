/*
 * Shows show records of room type 2 as a grid, packing COL consecutive items into each list row
 * and drawing the row with ListViewItemNew. Fetches follow the same single-task pattern as the
 * other adapters, with 300 records per request. A reload at offset 0 keeps the server list
 * unchanged. A later page is appended only with rooms whose status is "on" in any case and whose
 * liveid is not yet present. Row counts and positions are derived from the flat item list on every
 * call, under the adapter's lock.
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

public class ListViewAdapterNew extends BaseAdapter implements XListView.IXListViewListener {
    /**
     * Offset per page is page × 300, so page 1 starts at item 300.
     */
    private static final int PAGE_SIZE = 300;
    private static final int COL = 3;

    private Context mContext;
    private WeakReference<XListView> mListView;
    private AsyncTask<Integer, Void, Integer> mTask;
    private List<APIv2.CommonShowInfo> mItems = new ArrayList<APIv2.CommonShowInfo>();
    private int mPage = 0;
    /**
     * Passed to listLive as the room type.
     */
    private int mRoom = 2; 

    public ListViewAdapterNew(Context context, WeakReference<XListView> listView) {
        mContext = context;
        mListView = listView;
        mListView.get().setXListViewListener(this);
        onRefresh();
    }

    @Override
    public int getCount() {
        synchronized (this) {
            // Ceiling division gives the row count: 7 items give (7 + 2) / 3 = 3 rows, and 0 items
            // give 0.
            return (mItems.size() + COL - 1) / COL;
        }
    }

    @Override
    public Object getItem(int i) {
        synchronized (this) {
            // Returns the first record of row i, at flat index i × 3.
            if (i >= 0 && i < (mItems.size() + COL - 1) / COL) return mItems.get(i * COL);
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is the flat index of the row's first item.
        return i * COL;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Slots past the end stay null: with 7 items, row 2 fills only slot 0 from index 6.
        APIv2.CommonShowInfo rooms[] = new APIv2.CommonShowInfo[COL];
        synchronized (this) {
            int j = 0;
            for (; j < COL; ++j) {
                if (mItems.size() > i * COL + j)
                    rooms[j] = mItems.get(i * COL + j);
                else
                    break;
            }
        }
        // The array and column count go to ListViewItemNew, which builds or reuses the row view.
        return ListViewItemNew.create(rooms, COL, mContext, view, viewGroup, 0, 0);
    }

    @Override
    public void onRefresh() {
        mPage = 0;
        // Offset 0 replaces the items without status filtering.
        queryRoomsFromServer(mPage);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last successful one.
        queryRoomsFromServer(mPage + 1);
    }

    private void queryRoomsFromServer(int page) {
        synchronized (this) {
            // Requests made while a fetch is running are ignored.
            if (mTask == null) {
                mTask = new AsyncTask<Integer, Void, Integer>() {
                    List<APIv2.CommonShowInfo> rooms = new ArrayList<>();

                    @Override
                    protected Integer doInBackground(Integer... params) {
                        // params[1] is page × PAGE_SIZE, set by execute below.
                        int offset = params[1];
                        int r = APIv2.getInstance().listLive(params[0], offset,
                                PAGE_SIZE, rooms);
                        // Only results at a nonzero offset are filtered and merged.
                        if (r >= 0 && params[1] != 0) {
                            List<APIv2.CommonShowInfo> items = new ArrayList<APIv2.CommonShowInfo>();
                            HashMap<String, Integer> map = new HashMap<String, Integer>();
                            if (offset != 0) {
                                for (APIv2.CommonShowInfo room : mItems) {
                                    items.add(room);
                                    map.put(room.liveid, 0);
                                }
                            }
                            for (APIv2.CommonShowInfo room : rooms) {
                                // A status of "on" in any case is kept; other rooms from later
                                // pages are left out.
                                if (room.status.equalsIgnoreCase("on")) {
                                    // Skips liveid values already in the grid or repeated in this
                                    // page.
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
                        synchronized (ListViewAdapterNew.this) {
                            // Freed first so the next refresh or load-more can start.
                            mTask = null;
                        }
                        XListView lv = mListView.get();
                        if (lv != null) {
                            lv.stopRefresh();
                            lv.stopLoadMore();
                        }
                        if (result < 0) {
                            Toast.makeText(mContext, com.milanix.sdk.Error.GetErrMessage(result), Toast.LENGTH_SHORT).show();
                        } else {
                            // Rows are regrouped from the new list the next time the list asks for
                            // its count.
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
