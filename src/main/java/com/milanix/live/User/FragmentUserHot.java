/*
 * Lists records fetched from the server as rows showing a title and a looker count. Each time the
 * view is created, a background task fills a fresh records list. On the main thread, the rows in
 * mData are then rebuilt from that list and the adapter is told to redraw. mData is the list the
 * adapter reads, so it is cleared and refilled in place, not replaced.
 */
package com.milanix.live.User;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quamevia.ui.R;
import com.milanix.sdk.APIv2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentUserHot extends Fragment {
    private ListView list_hot = null;
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private SimpleAdapter simpleAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragemnt_user_hot, container, false);
        list_hot = (ListView)view.findViewById(R.id.listview_hot);
        // Only the livetitle and onlooknumber keys are shown, so the time stored in each row is
        // not displayed.
        simpleAdapter = new SimpleAdapter(this.getContext(), mData, R.layout.fragment_listview_item,
                new String[]{"livetitle", "onlooknumber"}, new int[]{R.id.fragemnt_list_title, R.id.fragment_list_lookNum});
        list_hot.setAdapter(simpleAdapter);
        refreshData();
        return view;
    }

    private void refreshData() {
        new AsyncTask<String, Void, Integer>() {
            List<APIv2.Record> records = new ArrayList<APIv2.Record>();

            @Override
            protected Integer doInBackground(String... strings) {
                // The task fills its own records list, and onPostExecute reads that list after
                // this call returns.
                return APIv2.getInstance().listRecord(null, records);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // The returned status is not consulted: rows are rebuilt from whatever the call
                // left in records, so an empty list empties the view.
                mData.clear();
                for(APIv2.Record record : records)
                {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("livetitle", record.title);
                    map.put("time", record.stime);
                    map.put("onlooknumber", record.lookers);
                    mData.add(map);
                }
                simpleAdapter.notifyDataSetChanged();
            }
        }.execute();

    }
}
