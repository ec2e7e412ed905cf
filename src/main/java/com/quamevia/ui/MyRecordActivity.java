/*
 * Lists the user's own recorded shows. onCreate binds a RecordAdapter to mData and starts a worker
 * thread that asks ClientSDKSingleton to fill mListRecords. The result code is posted to mHandler,
 * which on success copies each record into a map in mData and refreshes the list.
 */
package com.quamevia.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.customadapter.RecordAdapter;
import com.quamevia.sdk.ClientSDKSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRecordActivity extends Activity
{
	private ListView mListView;		
	private RecordAdapter mAdapter;
	/**
	 * Shared with mAdapter by reference, so rows added here appear after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mData= new ArrayList<Map<String, Object>>();
	private List<VideoClientSDK.RecordInfo> mListRecords=new ArrayList<VideoClientSDK.RecordInfo>();
	
	protected static final int ID_GET_DATA=1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_record);	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		mListView=(ListView)findViewById(R.id.activity_my_record_listview);		
		mAdapter=new RecordAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		new Thread(getdatafromserver).start();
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
						// On any nonzero code nothing is copied and no message is shown, so the
						// list stays as it was, which is empty on the first load.
						SaveData();
						mAdapter.notifyDataSetChanged();
					}
					break;
				}
				default:break;
			}
		}		
	};
	

	/**
	 * Appends one map per record, in list order, under the keys title, date, livepicture and
	 * liveid. mData is not cleared first, so any earlier rows are kept.
	 */
	private void SaveData()
	{
		Map<String, Object> map;
		for(VideoClientSDK.RecordInfo record:mListRecords)
		{
			map= new HashMap<String, Object>();
			map.put("title", record.livetitle);
			map.put("date", record.time);
			map.put("livepicture", record.livepicture);
			map.put("liveid", record.liveid);
			mData.add(map);
		}		
	}
	Runnable getdatafromserver=new Runnable()
	{
		@Override
		public void run()
		{			
			int ret=ClientSDKSingleton.getInstance().ListMyRecord(mListRecords);
			
			Message msg=new Message();
			Bundle b=new Bundle();
			b.putInt("ret", ret);
			msg.setData(b);
			msg.what=ID_GET_DATA;
			mHandler.sendMessage(msg);			
		}
	};
}
