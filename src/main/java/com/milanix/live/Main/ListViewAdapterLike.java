/*
 * Supplies an XListView with show records of room type 4, and draws each row with ListViewItemHot.
 * Refresh reloads from offset 0 and load-more asks for the page after the last one that loaded
 * successfully; both are ignored while a fetch is still running. A fetched page at a nonzero
 * offset is appended after the current items, skipping liveid values already present, while a page
 * at offset 0 is taken exactly as the server returns it. Results are applied on the UI thread
 * after the list's spinners have been stopped.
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

public class ListViewAdapterLike extends BaseAdapter implements XListView.IXListViewListener{
    /**
     * Rows per fetch, so page n is requested at offset n × 20.
     */
    private static final int PAGE_SIZE = 20;

    private Context mContext;
    /**
     * Weakly held; a list collected before the task finishes is skipped in onPostExecute.
     */
    private WeakReference<XListView> mListView;
    private AsyncTask<Integer, Void, Integer> mTask;
    private List<APIv2.CommonShowInfo> mItems = new ArrayList<>();
    private int mPage = 0;
    /**
     * Passed to listLive as the room type.
     */
    private int mRoom = 4; //mainpage热门=1  关注=4   最新=2

    public ListViewAdapterLike(Context context, WeakReference<XListView> listView) {
        mContext = context;
        mListView = listView;
        // Registers before the first fetch starts, and fails if the reference is already empty.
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
            // Positions past the end give null.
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
            // Assumes i is below getCount(); an out-of-range index throws.
            room = mItems.get(i);
        }
        // These rows use the same layout as the type-1 list.
        return ListViewItemHot.create(room, mContext, view, viewGroup);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 0 makes the next result replace, not extend, the items.
        mPage = 0;
        queryRoomsFromServer(mPage);
    }

    @Override
    public void onLoadMore() {
        // Builds on the last successful page; a failed fetch leaves mPage unchanged.
        queryRoomsFromServer(mPage + 1);
    }

    private void queryRoomsFromServer(int page) {
        synchronized (this) {
            // Only one fetch at a time; extra calls while mTask is set do nothing.
            if (mTask == null) {
                mTask = new AsyncTask<Integer, Void, Integer>() {
                    List<APIv2.CommonShowInfo> rooms = new ArrayList<>();

                    @Override
                    protected Integer doInBackground(Integer... params) {
                        // params[0] is the room type and params[1] the offset.
                        int r = APIv2.getInstance().listLive(params[0], params[1],
                                PAGE_SIZE, rooms);
                        // Only later pages are merged; at offset 0 the server list is kept as is,
                        // repeats included.
                        if (r >= 0 && params[1] != 0) {
                            List<APIv2.CommonShowInfo> items = new ArrayList<APIv2.CommonShowInfo>();
                            HashMap<String, Integer> map = new HashMap<String, Integer>();
                            // The current items go first, so earlier rows keep their positions.
                            for (APIv2.CommonShowInfo room : mItems) {
                                items.add(room);
                                map.put(room.liveid, 0);
                            }
                            for (APIv2.CommonShowInfo room : rooms) {
                                // New rows whose liveid is already shown are skipped: items A,B
                                // plus a page B,C gives A,B,C.
                                if (!map.containsKey(room.liveid)) {
                                    items.add(room);
                                    map.put(room.liveid, 0);
                                }
                            }
                            rooms = items;
                        }
                        return r;
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        synchronized (ListViewAdapterLike.this) {
                            // Released before any other step so a follow-up request is not
                            // blocked.
                            mTask = null;
                        }
                        XListView lv = mListView.get();
                        if (lv != null) {
                            // Stops both refresh and load-more, whichever one was active.
                            lv.stopRefresh();
                            lv.stopLoadMore();
                        }
                        if (result < 0) {
                            // Error codes are turned into text by the SDK's Error helper.
                            Toast.makeText(mContext, com.milanix.sdk.Error.GetErrMessage(result),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            mItems = rooms;
                            // Records the page this task fetched, captured from
                            // queryRoomsFromServer.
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
