/*
 * Searches users by nickname and lists the matches. Tapping the search label with a non-empty key
 * starts a worker thread that calls ClientSDKSingleton.SearchUserByNickname into a fresh list and
 * posts the code and list to mHandler. On success the handler keeps that list, warns when it is
 * empty, rebuilds mData from it and refreshes the PersonAdapter; on failure it toasts the error.
 */
package com.quamevia.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.customadapter.PersonAdapter;
import com.quamevia.sdk.ClientSDKSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends Activity
{
	private TextView mTVsearch;
	private ListView mListView;
	private EditText mETKey;
	
	private PersonAdapter mAdapter;
	/**
	 * Shared with mAdapter by reference; SaveData rewrites its contents in place rather than
	 * replacing the list.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private List<VideoClientSDK.LiveUserInfo> mSearchResult=new ArrayList<VideoClientSDK.LiveUserInfo>();
	protected static final int ID_GET_DATA=1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		
		mETKey=(EditText)findViewById(R.id.activity_search_et_key);
		mTVsearch=(TextView)findViewById(R.id.activity_search_tv_search);
		mListView=(ListView)findViewById(R.id.activity_search_listview);
		mAdapter = new PersonAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		
		setListener();
	}

	void setListener()
	{
		mTVsearch.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// Only an exactly empty key is refused, so a key made of spaces is still sent to
				// the server.
				if(mETKey.getText().toString().equals(""))
				{
					Toast.makeText(SearchActivity.this, getResources().getText(R.string.prlease_input_key_value).toString(),	Toast.LENGTH_SHORT)
					.show();
				}
				else
				{
					// Each tap starts its own thread, and the key is read when that thread runs,
					// not at the moment of the tap.
					new Thread(getdatafromserver).start();
				}
			}
		});
	}

	Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int ret=msg.getData().getInt("ret");
			switch(msg.what)
			{
			case ID_GET_DATA:
			{
				if(ret==0)
				{
					// Each search hands over its own list, so a later search's thread never
					// changes the one shown here.
					mSearchResult=(List<VideoClientSDK.LiveUserInfo>)msg.obj;
					// An empty result still goes through SaveData, which clears the rows left from
					// the previous search.
					if(mSearchResult.size()<=0)
					{
						Toast.makeText(SearchActivity.this,	getResources().getString(R.string.search_no_user_warning).toString(), Toast.LENGTH_LONG).show();
					}
					SaveData();					
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(SearchActivity.this, ErrorInfo.GetErrMessage(ret),Toast.LENGTH_LONG).show();
					// On error the list keeps its previous rows.
					return;
				}			
				break;
			}
			default:break;
			}
		}
	};
	Runnable getdatafromserver=new Runnable()
	{
		@Override
		public void run()
		{
			String key=mETKey.getText().toString();
			// A new list for each search replaces the earlier results instead of adding to them.
			List<VideoClientSDK.LiveUserInfo> result=new ArrayList<VideoClientSDK.LiveUserInfo>();
			int ret= ClientSDKSingleton.getInstance().SearchUserByNickname(key, result);
			
			Message msg=new Message();
			Bundle b=new Bundle();
			b.putInt("ret", ret);
			msg.setData(b);
			msg.what=ID_GET_DATA;
			msg.obj=result;
			mHandler.sendMessage(msg);					
		}
	};
	
	private void SaveData()
	{
		// Clearing first makes the list show only the current results. Each user becomes one map
		// holding the seven fields that PersonAdapter receives through mData.
		mData.clear();
		Map<String, Object> map;
		for(VideoClientSDK.LiveUserInfo user:mSearchResult)
		{
			map= new HashMap<String, Object>();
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
