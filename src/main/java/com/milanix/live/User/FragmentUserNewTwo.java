/*
 * Lists one user's records and opens the tapped one for playback. A message on mHandler with what
 * 6 and the user name in obj starts a worker thread running listuserRecordInfoRun, which fills
 * mRecordList through APIv2.listRecord and posts the return code back with what ID_LIST. On the
 * handler's thread, a code of 0 turns each record into a row map added to mData, and the
 * SimpleAdapter shows the rows once notified. Row i and mRecordList entry i share an index, and
 * the click listener relies on this to send that record's fields to ActivityVod.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quamevia.ui.R;
import com.milanix.live.Vod.ActivityVod;
import com.milanix.sdk.APIv2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentUserNewTwo extends Fragment {
    private ActivityUser mActivity;

    HashMap<String, String> mUserInfoMap = new HashMap<String, String>();
    private ListView list_new = null;
    private SimpleAdapter simpleAdapter;
    /**
     * The rows shown by simpleAdapter; the adapter keeps this same list, so rows added later
     * appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> Data = new ArrayList<Map<String, Object>>();
    private static final  int ID_LIST = 1;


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
        // The three keys bind in order to the three view ids: livetitle to the title, time to the
        // time text and onlooknumber to the looker count.
        simpleAdapter=new SimpleAdapter(getContext(),mData,R.layout.fragment_listview_item,new String[]{"livetitle","time","onlooknumber"}
                ,new int[]{R.id.fragemnt_list_title,R.id.myvideo_time,R.id.fragment_list_lookNum});
        list_new.setAdapter(simpleAdapter);
        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Context mContext = view.getContext();
                Intent intent = new Intent(mContext, ActivityVod.class);
                // Row i shows mRecordList's record i, whose fields are sent.
                intent.putExtra("avatar", mRecordList.get(i).head_img_url);
                intent.putExtra("nickname", nickname);
                // The uid extra is the user name that message 6 set, the same for every row.
                intent.putExtra("uid", mUserName);
                intent.putExtra("liveid", String.valueOf(mRecordList.get(i).liveid));
                intent.putExtra("url", mRecordList.get(i).playurl);
                intent.putExtra("city", mRecordList.get(i).city);
                intent.putExtra("screensize", mRecordList.get(i).screensize);
                intent.putExtra("display", mRecordList.get(i).display);

                mContext.startActivity(intent);
            }
        });

        if (Data!= null)
        for (int i = 0 ;i<Data.size();i++) {
         }
        return view;
    }

    /**
     * Labels how long before now the time falls, or its date when that is four weeks or more. For
     * example, a time 90,000 ms before now gives 1 "分钟前".
     */
    public static String displayTime(long time) {
        // 按时间差显示为 秒前/分钟前/小时前/天前/周前
        SimpleDateFormat sdf_y=new SimpleDateFormat("MM-dd HH:mm:ss");   //显示月-日 时:分:秒
        SimpleDateFormat sdf_t=new SimpleDateFormat("HH:mm:ss");       //显示时:分:秒
        String shijian = null;
        Long now = System.currentTimeMillis(); //获取系统当前时间戳
        // A time later than now makes ago negative, so it takes the first branch; 5,000 ms ahead
        // gives "-5秒前".
        Long ago = now - time;
        if(ago < 60000){ //60秒内
            ago = ago/1000;
            shijian = ago + "秒前";
        }else if(ago < 1000*60*60){ //60分钟内
            ago = ago / 1000 / 60;
            shijian = ago + "分钟前";
        }else if(ago < 24*60*60*1000){
            // Each branch divides down to its own unit and drops the remainder; 3 hours 59 minutes
            // (14,340,000 ms) gives 3 "小时前".
            ago = ago/60/60/1000;
            shijian = ago + "小时前";
        }else if(ago < 24*60*60*1000*7){
            ago = ago/1000/60/60/24;
            shijian = ago + "天前";
        }else if(ago < (24*60*60*1000*7L)*4){
            ago = ago/1000/60/60/24/7;
            shijian = ago + "周前";
        }else{
            shijian = sdf_y.format(new Date(time));
        }
        return  shijian;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ActivityUser; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (ActivityUser)activity;
    }

    /**
     * Filled on the worker thread by listRecord, then read on the handler's thread to build rows
     * and by the click listener.
     */
    List<APIv2.Record> mRecordList = new ArrayList<APIv2.Record>();

    Runnable listuserRecordInfoRun = new Runnable() {
        @Override
        public void run() {
            // listRecord adds into mRecordList and returns a status code, which is passed on so
            // the handler builds rows only when it is 0.
            int ret = APIv2.getInstance().listRecord(mUserName, mRecordList);
            ArrayList<List<APIv2.Record>> arrayList = new ArrayList<List<APIv2.Record>>();
            arrayList.add(mRecordList);
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("ret", ret);
            b.putStringArrayList("userRecord", (ArrayList) arrayList);
            msg.setData(b);
            msg.what = ID_LIST;
            // Posting to mHandler moves the result to the handler's thread, where the adapter may
            // be changed.
            mHandler.sendMessage(msg);
        }

    };
    String nickname;
    String username;

    /**
     * Made with no Looper argument, it runs messages on the thread that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int ret = msg.getData().getInt("ret");
            switch (msg.what) {
                case ID_LIST:
                    if (ret == 0) {
                        // The rows are built from mRecordList itself; this list read back from the
                        // bundle serves only as a null check.
                        ArrayList arrayList = msg.getData().getParcelableArrayList("userRecord");

                        if (arrayList != null) {
                            // Rows are appended without clearing mData first, so each load adds
                            // one row per record after any rows already there.
                            for (int i = 0; i < mRecordList.size(); i++) {
                                APIv2.Record info = mRecordList.get(i);
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("livetitle",info.title);
                                map.put("time",info.stime);
                                // SimpleAdapter turns each value into text with toString, so the
                                // count needs no formatting here.
                                map.put("onlooknumber",info.lookers);
                                mData.add(map);
                                // Only the first record's fields are kept here. The click
                                // listener sends the tapped record's own from mRecordList.
                                if (i == 0){
                                    liveid = info.liveid;
                                    status = info.status;
                                    stime = info.stime;
                                    city = info.city;
                                    screensize = info.screensize;
                                    suicamid = info.suicamid;
                                    title = info.title;
                                    live_img_url = info.live_img_url;
                                    head_img_url = info.head_img_url;
                                    playurl = info.playurl;
                                    display = info.display;
                                }

                            }
                            simpleAdapter.notifyDataSetChanged();

                        }
                    }
                    break;
                case 6:
                    // Message 6 carries the user name in obj; it becomes both the uid sent on
                    // click and the user whose records are fetched.
                    mUserName = msg.obj.toString();
                    // The network call runs off the handler's thread; its result comes back as
                    // ID_LIST.
                    new Thread(listuserRecordInfoRun).start();
                    break;
                default:
                    break;
            }
        }
    };


}
