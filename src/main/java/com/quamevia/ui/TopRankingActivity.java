/*
 * Shows a ranked list of users. onCreate binds a ListView to a PersonAdapter over mData, then
 * starts a worker thread that asks the SDK singleton for the ranking and posts the result code to
 * mHandler. On a zero code the handler copies the SDK's cached users into mData and refreshes the
 * adapter. When opened with isRecommend set to 1, a Next button appears. Tapping it calls
 * SetNoNewUser on another thread, and the handler then opens MainActivity.
 */
package com.quamevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.customadapter.PersonAdapter;
import com.quamevia.sdk.ClientSDKSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopRankingActivity extends Activity {
    private ListView mListView = null;
    private ArrayList<Map<String,Object>> mData = null;
    private PersonAdapter mAapter = null;
    private Button btNext;

    protected static final int ID_LIST_TOP_RANKING = 1;
    protected static final int ID_SET_NO_NEW_USER = 2;

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so the
     * adapter is only touched from there, not from the worker threads.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Both message kinds carry the SDK return code under "ret" in the message Bundle.
            int ret = msg.getData().getInt("ret");

            switch (msg.what) {
                case ID_LIST_TOP_RANKING:
                    // Any nonzero code leaves the list empty, and nothing retries the fetch.
                    if(ret == 0) {
                        // SaveData appends without clearing, which is safe because onCreate starts
                        // only one fetch.
                        SaveData();
                        mAapter.notifyDataSetChanged();
                    }
                    break;
                case ID_SET_NO_NEW_USER:
                    // The SetNoNewUser return code is not checked, so MainActivity opens even when
                    // the call fails.
                    Intent i = new Intent(TopRankingActivity.this, MainActivity.class);
                    startActivity(i);
                    TopRankingActivity.this.finish();
                    break;
            }
        }
    };

    Runnable getdatafromserver = new Runnable() {

        @Override
        public void run() {

            // Runs on the thread started at the end of onCreate. Only the code travels in the
            // message, and the users themselves are read later from the SDK cache.
            int ret = ClientSDKSingleton.getInstance().ListTopRanking();

            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("ret", ret);
            msg.setData(b);
            msg.what = ID_LIST_TOP_RANKING;
            mHandler.sendMessage(msg);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topranking);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Defaults to 0 when the extra is absent, leaving the button as the layout declares it.
        int IsRec = getIntent().getIntExtra("isRecommend", 0);
        btNext = (Button)findViewById(R.id.activity_topranking_bt_next);
        if(IsRec == 1) {
            btNext.setVisibility(View.VISIBLE);
        }

        mListView = (ListView) findViewById(R.id.activity_topranking_lv_list);
        mData = new ArrayList<Map<String,Object>>();
        // SaveData fills this same mData instance, so the adapter must be built over it before any
        // data arrives.
        mAapter = new PersonAdapter(TopRankingActivity.this,mData);

        mListView.setAdapter(mAapter);
        btNext.setOnClickListener(new Button.OnClickListener() { // 按钮监听
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        //set no new user
                        int ret = ClientSDKSingleton.getInstance().SetNoNewUser();

                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putInt("ret", ret);
                        msg.setData(b);
                        msg.what = ID_SET_NO_NEW_USER;
                        mHandler.sendMessage(msg);
                    }
                }).start();
            }
        });

        // Started last, after the adapter is attached, so the handler always has an adapter to
        // notify.
        new Thread(getdatafromserver).start();
    }

    private void SaveData() {

        // Reads the users that ListTopRanking cached and turns each into a map of seven keys,
        // appended in cache order.
        List<VideoClientSDK.LiveUserInfo> listUsers = ClientSDKSingleton.getInstance().GetTopRankingFromCache();

        for (VideoClientSDK.LiveUserInfo user: listUsers) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("nickname", user.nickname);
            map.put("fansnumber", user.fansnumber);
            map.put("attentionnumber", user.attentionnumber);
            map.put("shootvalue", user.shootvalue);
            map.put("isattention", user.isattention);
            map.put("headpicture", user.headpicture);
            map.put("username", user.username);

            mData.add(map);
        }
    }
}
