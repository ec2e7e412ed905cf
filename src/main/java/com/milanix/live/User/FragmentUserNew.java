/*
 * Shows the same record list as the hot list, fetched and turned into rows the same way, and
 * rebuilt in mData each time the view is created. Also offers displayTime, a static helper that
 * turns a start time in milliseconds into a relative label.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentUserNew extends Fragment {
    private ListView list_new = null;
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private List<APIv2.Record> mRecords = new ArrayList<APIv2.Record>();
    private SimpleAdapter simpleAdapter;
    private String sDT;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragemnt_user_new, container, false);
        list_new = (ListView)view.findViewById(R.id.listview_new);
        simpleAdapter = new SimpleAdapter(this.getContext(), mData, R.layout.fragment_listview_item,
                new String[]{"livetitle", "onlooknumber",sDT}, new int[]{R.id.fragemnt_list_title, R.id.fragment_list_lookNum});
        list_new.setAdapter(simpleAdapter);
        refreshData();

        return view;
    }

    private void refreshData() {
        new AsyncTask<String, Void, Integer>() {
            List<APIv2.Record> records = new ArrayList<APIv2.Record>();

            @Override
            protected Integer doInBackground(String... strings) {
                // The task fills its own records list, and onPostExecute reads that list after
                // doInBackground returns.
                return APIv2.getInstance().listRecord(null, records);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // Rows are rebuilt in place because the adapter holds this exact list; each record
                // supplies a title, a start time and a looker count.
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

    /**
     * Turns a millisecond gap into a relative label in seconds, minutes, hours, days under 7, or
     * weeks under 28 days, and an older time into its date. Integer division truncates: 90,000 ms
     * gives 1 minute, and 3 h 50 min gives 3 hours. The gap is measured from the current time.
     */
    public static String displayTime(long sTime){
        String label;
        // The date format is used only for gaps of 28 days or more.
        SimpleDateFormat dateFormat=new SimpleDateFormat("MM-dd HH:mm:ss");
        SimpleDateFormat timeformat=new SimpleDateFormat("HH:mm:ss");
        long now=System.currentTimeMillis();
        // A start time later than now makes the gap negative, and a negative gap falls in the
        // seconds branch; for example, a gap of -5,000 ms gives -5 seconds.
        long dtTimeGap=now-sTime;
        if(dtTimeGap<60*1000){
            label=dtTimeGap/1000+"秒前";
        }else if(dtTimeGap<60*60*1000){
            dtTimeGap=dtTimeGap/1000/60;
            label=dtTimeGap+"分钟前";
        }else if(dtTimeGap<60*60*24*1000){
            dtTimeGap=dtTimeGap/1000/60/60;
            label=dtTimeGap+"小时前";
        }else if(dtTimeGap<60*60*24*1000*7){
            dtTimeGap=dtTimeGap/1000/60/60/24;
            label=dtTimeGap+"天前";
        }else if(dtTimeGap<60L*60*24*1000*28){
            // For example, a 20-day gap gives 20 / 7 = 2 weeks.
            dtTimeGap=dtTimeGap/1000/60/60/24/7;
            label=dtTimeGap+"周前";
        }else{
            label=dateFormat.format(new Date(sTime));
        }
        return label;
    }
}
