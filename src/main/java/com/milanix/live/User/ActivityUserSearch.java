/*
 * Searches users as the query text changes and lists the results. Each edit that leaves non-empty
 * text starts a thread running getdatafromserver, which calls APIv2.search and posts the code and
 * the result list to mHandler. On success the handler replaces mUsers, rebuilds mData through
 * SaveData and tells the adapter, built over mData, to redraw. Tapping a row opens ActivityUser
 * with that row's "uid" entry. The clear button empties the text, and the same watcher then hides
 * the button.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ActivityUserSearch extends Activity {
    protected static final int ID_GET_DATA = 1;
    /**
     * One map per result row; SaveData rebuilds it in place, so the adapter keeps the same list
     * object it was given.
     */
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private List<APIv2.User> mUsers = new java.util.ArrayList<APIv2.User>();
    private ListView mListView;
    private EditText msearchEditText;
    private ImageView mclearButton;
    String mUid;

    private ListttAdapter mAdapter;

    @BindView(R.id.activity_search_listview)
    ListView activitySearchListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_search);
        ButterKnife.bind(this);

        // Finds the same list view that ButterKnife already bound to activitySearchListview, so
        // the adapter and the click listener sit on one view.
        mListView = (ListView) findViewById(R.id.activity_search_listview);
        msearchEditText = (EditText) findViewById(R.id.searchEditText);
        mclearButton = (ImageView) findViewById(R.id.button_clear);
        mAdapter = new ListttAdapter(this, mData);
        mListView.setAdapter(mAdapter);

        activitySearchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Context context = view.getContext();
                Intent intent = new Intent(context,ActivityUser.class);
                // The position indexes mData directly, so the rows and the maps must stay in the
                // same order.
                Map<String, Object> map = mData.get(i);
                if(map!=null) {
                    mUid = (String) map.get("uid");
                    if(mUid != null) {
                        intent.putExtra("uid", mUid);
                    } else {
                        Toast.makeText(ActivityUserSearch.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                    }
                }
                context.startActivity(intent);
            }
        });

        msearchEditText.addTextChangedListener(mTextWatcher);
        mclearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button and starts no
                // search.
                msearchEditText.setText("");
            }
        });
    }

    @OnClick(R.id.activity_search_back)
    void onBack(){
        finish();
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text shows the clear button and starts a search; empty text hides the
            // button and leaves the current rows as they are.
            if(msearchEditText.getText().toString()!=null&&!msearchEditText.getText().toString().equals("")) {
                mclearButton.setVisibility(View.VISIBLE);
                //向服务器获取数据
                new Thread(getdatafromserver).start();
            } else {
                mclearButton.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Created by a field initializer on the main thread, so its messages run on the main looper,
     * where the adapter and toasts may be used.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int ret = msg.getData().getInt("ret");
            switch (msg.what) {
                case ID_GET_DATA:
                    if (ret == 0) {
                        // Takes over the whole list the worker thread built; the cast matches the
                        // ArrayList placed in msg.obj.
                        mUsers = (List<APIv2.User>) msg.obj;
                        // An empty result still reaches SaveData, which clears the rows, and also
                        // shows the no-user warning.
                        if (mUsers.size() <= 0) {
                            Toast.makeText(ActivityUserSearch.this,getResources().getString(R.string.search_no_user_warning),Toast.LENGTH_LONG).show();
                        }
                        SaveData();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ActivityUserSearch.this, com.milanix.sdk.Error.GetErrMessage(ret), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
    /**
     * Each keystroke starts its own thread that reads the text at that moment and fills a list of
     * its own, handed to the main thread in the message. The list shows whichever result message
     * is handled last.
     */
    Runnable getdatafromserver = new Runnable() {
        @Override
        public void run() {
            int ret = 0;
            String key = msearchEditText.getText().toString();
            List<APIv2.User> users = new ArrayList<APIv2.User>();
            ret = APIv2.getInstance().search(key, 0, 100, users);
            Message msg = new Message();
            msg.obj = users;
            Bundle b = new Bundle();// 存放数据
            b.putInt("ret", ret);
            msg.setData(b);
            msg.what = ID_GET_DATA;
            mHandler.sendMessage(msg); // 向Handler发送消息,更新UI
        }
    };
    /**
     * Copies each user's fields into a map keyed by name; the "uid" key, which the row click
     * passes on, holds the username value.
     */
    private void SaveData() {
        // Cleared first, so a new search replaces the old rows instead of adding to them.
        mData.clear();
        for(APIv2.User info: mUsers) {
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("nickname",info.nickname);
            map.put("isattention",info.isfollow);
            map.put("headpicture",info.head_img_url);
            map.put("username",info.username);
            map.put("gender",info.gender);
            map.put("sign",info.sign);
            map.put("level",info.level);
            map.put("uid",info.username);
            mData.add(map);
        }
    }
}
