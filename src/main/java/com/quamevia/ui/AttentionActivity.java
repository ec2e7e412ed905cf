/*
 * Loads the accounts the current user follows and shows them in a list. onCreate attaches a
 * PersonAdapter to the still-empty mData, then starts getdatafromserver on a new thread. That
 * thread fills mFriends through the SDK and posts the result code to mHandler. When the code is
 * zero, the handler turns each friend into a map in mData and refreshes the adapter. The worker
 * thread writes mFriends, and the main thread reads it only after that message arrives.
 */
package com.quamevia.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.customadapter.PersonAdapter;
import com.quamevia.sdk.ClientSDKSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttentionActivity extends Activity {
	private PersonAdapter mAapter;
	private ListView mListView;
	private ArrayList<Map<String, Object>> mData = null;
	private List<VideoClientSDK.FriendInfo>	mFriends = new ArrayList<VideoClientSDK.FriendInfo>();

	protected static final int ID_LIST_ATTENTIONS = 1;
	protected static final int ID_SET_NO_NEW_USER = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mListView = (ListView) findViewById(R.id.activity_attention_listview);
		
		mData = new ArrayList<Map<String, Object>>();
		mAapter = new PersonAdapter(this,mData);
	    mListView.setAdapter(mAapter); 
	    new Thread(this.getdatafromserver).start();
    }
	
	/*
	 * 从服务器取数据
	 */
	Runnable getdatafromserver = new Runnable() {
		@Override
		public void run() {
			// The SDK call fills mFriends in place for the logged-in username. The handler treats
			// a return of 0 as success. It runs on this worker thread so the main thread is not
			// blocked.
			int ret = ClientSDKSingleton.getInstance().ListAttentions(ClientSDKSingleton.getInstance().getUsername(), mFriends);

			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("ret", ret);
			msg.setData(b);
			msg.what = ID_LIST_ATTENTIONS;
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * The Handler is created as a field during construction on the main thread, so handleMessage
	 * runs there and may touch the adapter.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int ret = b.getInt("ret");

			switch (msg.what) {
			case ID_LIST_ATTENTIONS:
				// A non-zero code leaves the list empty and shows no message.
				if (ret == 0) {
					SaveData();
					mAapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	private void SaveData()
	{
		Iterator<VideoClientSDK.FriendInfo> it = mFriends.iterator();
		while(it.hasNext())
		{
			VideoClientSDK.FriendInfo info = it.next();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("nickname", info.nickName);
			map.put("fansnumber", info.fansnumber);
			map.put("attentionnumber", info.attentionnumber);
			map.put("shootvalue", info.shootvalue);
			map.put("isattention", info.status);
			map.put("headpicture", info.headPictureUrl);
			map.put("username", info.userName);
			
			// Entries are appended to whatever mData already holds, one map per FriendInfo in
			// mFriends.
			mData.add(map);
		}
	}
}
