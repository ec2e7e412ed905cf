/*
 * Lists the users that the Intent's "uid" follows. onCreate attaches an adapter to the empty mData
 * list and runs listFollow on a separate thread, which fills mUsers. The result code is posted to
 * mHandler; on 0, the handler converts mUsers into row maps and refreshes the adapter on the UI
 * thread. Tapping a row opens ActivityUser for that row's "uid".
 */
package com.milanix.live.User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.sdk.APIv2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityUserFollow extends AppCompatActivity {
    @BindView(R.id.follow_listview)
    ListView followListview;
    String mUid;
    /**
     * Shared with listttAdapter. It is allocated in onCreate before the adapter is built and grows
     * only through SaveData.
     */
    private ArrayList<Map<String, Object>> mData = null;
    /**
     * Written by listFollow on the worker thread and read in SaveData after the handler receives
     * the result message.
     */
    private List<com.milanix.sdk.APIv2.User> mUsers = new ArrayList<>();
    private ListttAdapter listttAdapter;

    protected static final int ID_LIST_FOLLOWS = 1;

    /**
     * Bound to the main thread's looper because it is created during construction, so its adapter
     * update runs on the UI thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int ret = msg.getData().getInt("ret");
            switch (msg.what) {
                case ID_LIST_FOLLOWS:
                    // Any return code other than 0 is ignored, and the list stays empty.
                    if (ret == 0) {
                        SaveData();
                        listttAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow);
        mData = new ArrayList<Map<String, Object>>();
        ButterKnife.bind(this);
        mUid = getIntent().getStringExtra("uid");
        listttAdapter = new ListttAdapter(this, mData);
        followListview.setAdapter(listttAdapter);
        followListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * 列表项被点击时回调
             */
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Context mContext = view.getContext();
                Intent intent = new Intent(mContext, ActivityUser.class);    //跳转到用户信息页
                // Position i maps straight onto mData, in the same order the rows were appended.
                Map<String, Object> itemData = mData.get(i);
                if (itemData != null) {
                    mUid = (String) itemData.get("uid");
                    // A row without a uid shows a toast, and the user screen still opens, just
                    // without the extra.
                    if(mUid != null) {
                        intent.putExtra("uid", mUid);
                    }else{
                        Toast.makeText(ActivityUserFollow.this, "获取用户信息失败: " , Toast.LENGTH_SHORT).show();
                    }
                }
                mContext.startActivity(intent);
            }
        });

        // Started only after the adapter exists, because the handler calls notifyDataSetChanged on
        // it.
        new Thread(getdatafromserver).start();
    }

    Runnable getdatafromserver = new Runnable() {
        @Override
        public void run() {
            // Network call off the UI thread. Its result code is carried to mHandler in the Bundle
            // under "ret".
            int ret = APIv2.getInstance().listFollow(mUid, 0, 100, mUsers);
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("ret", ret);
            msg.setData(b);
            msg.what = ID_LIST_FOLLOWS;
            mHandler.sendMessage(msg);

        }
    };

    /**
     * Builds one map per followed user, with fewer fields than the fan list. "uid" is set from
     * username, which is what a row click forwards to ActivityUser.
     */
    private void SaveData() {
        for (com.milanix.sdk.APIv2.User info : mUsers) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("nickname", info.nickname);
            map.put("isattention", info.isfollow);
            map.put("headpicture", info.head_img_url);
            map.put("username", info.username);
            map.put("gender", info.gender);
            map.put("sign", info.sign);
            map.put("level", info.level);
            map.put("uid", info.username);
            mData.add(map);
        }
    }

    @OnClick(2131558723)
    public void onClick() {//返回
        finish();
    }
}
