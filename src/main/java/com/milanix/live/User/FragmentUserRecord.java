/*
 * Lists the records of the user set through setUid and opens the tapped one for playback.
 * onCreateView wires the list and calls updateRecord, which clears mRecordList and fetches into it
 * in an AsyncTask; onPostExecute then calls updateUI on the main thread, which rebuilds mData from
 * mRecordList. Each row map carries both the three shown values and the fields the click listener
 * passes to ActivityVod, so a tap needs only its own row. setUid must come before onCreateView for
 * the fetch to use that uid.
 */
package com.milanix.live.User;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.quamevia.ui.R;
import com.milanix.live.Vod.ActivityVod;
import com.milanix.sdk.APIv2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentUserRecord extends Fragment {
    private ActivityUser mActivity;
    String mUid;

    public void setUid(String uid) {
        mUid = uid;
    }

    HashMap<String, String> mUserInfoMap = new HashMap<String, String>();
    private ListView list_new = null;
    private SimpleAdapter simpleAdapter;
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

    int suicamid;
    String title ;
    int lookers;
    String status;
    public String stime;
    String head_img_url ;
    String live_img_url ;
    String playurl;      //直播地址
    String mUserName;
    int liveid;
    String city ;
    int screensize;
    String display;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.fragemnt_user_new, container, false);
        list_new=(ListView)view.findViewById(R.id.listview_new);
        simpleAdapter=new SimpleAdapter(getContext(),mData,R.layout.fragment_listview_item,new String[]{"livetitle","time","onlooknumber"}
                ,new int[]{R.id.fragemnt_list_title,R.id.myvideo_time,R.id.fragment_list_lookNum});
        list_new.setAdapter(simpleAdapter);
        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Context mContext = view.getContext();
                Intent intent = new Intent(mContext, ActivityVod.class);
                // Row i's map was built by updateUI from mRecordList entry i, so the tapped row
                // supplies its own record's fields.
                Map<String, Object> map = mData.get(i);
                // With no map, the fields keep whatever the previous tap stored.
                if (map!= null) {
                    mUserName = (String) map.get("username");
                    // These casts expect the liveid and screensize values that updateUI stored to
                    // be Integers.
                    liveid = (Integer) map.get("liveid");
                    screensize = (Integer) map.get("screensize");
                    head_img_url = (String) map.get("head_img_url");
                    playurl = (String) map.get("playurl");
                    display = (String) map.get("display");

                }
                intent.putExtra("avatar", head_img_url);
                // The uid extra is the record's own username, not mUid.
                intent.putExtra("uid", mUserName);
                intent.putExtra("liveid", String.valueOf(liveid));
                intent.putExtra("url", playurl);
                intent.putExtra("screensize", screensize);
                intent.putExtra("display", display);

                mContext.startActivity(intent);
            }
        });
        updateRecord();
        return view;
    }

    List<APIv2.Record> mRecordList = new ArrayList<APIv2.Record>();

    String nickname;

    private void updateUI() {
        // Skipped once the host activity is gone or finishing, since the result may arrive after
        // the user has left.
        if(getActivity() == null || getActivity().isFinishing())
            return;
        // Clearing first makes each load replace the rows rather than add to them.
        mData.clear();
        for (int i = 0; i < mRecordList.size(); i++) {
            APIv2.Record info = mRecordList.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("livetitle", info.title);
            map.put("time", info.stime);
            map.put("onlooknumber", info.lookers);
            map.put("liveid", info.liveid);
            map.put("username",info.username);
            map.put("screensize", info.screensize);
            map.put("head_img_url", info.head_img_url);
            map.put("playurl", info.playurl);
            map.put("display", info.display);

            mData.add(map);
        }
        simpleAdapter.notifyDataSetChanged();
    }
    private void updateRecord() {
        // Cleared on the main thread before the task starts, so listRecord adds into an empty
        // list.
        mRecordList.clear();
        new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                // Runs off the main thread; the returned code reaches onPostExecute back on the
                // main thread.
                return APIv2.getInstance().listRecord(mUid,mRecordList);
            }
            @Override
            protected void onPostExecute(Integer result) {
                // Only negative codes count as failure; 0 and positive codes both fill the list.
                // A failure is told only while the fragment is still attached.
                if (result < 0) {
                    if (getContext() == null) return;
                    Toast.makeText(getContext(), "获取用户信息失败: " + result , Toast.LENGTH_SHORT).show();
                } else {
                    updateUI();
                }
            }
        }.execute();
    }
}
