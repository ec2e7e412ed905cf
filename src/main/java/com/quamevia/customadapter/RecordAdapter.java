/*
 * Feeds a list view with record entries, each a map holding a liveid, title, date and livepicture.
 * getView binds a reused row through a view holder and loads the picture with ImageLoader. It also
 * makes the row open WatchActivity for that liveid with the signed-in user's name.
 */
package com.quamevia.customadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevia.base.Options;
import com.quamevia.sdk.ClientSDKSingleton;
import com.quamevia.ui.R;
import com.quamevia.ui.WatchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class RecordAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String,Object>> mData;
	
	public RecordAdapter(Context context,List<Map<String,Object>> mList){
		this.mContext=context;
		mInflater=LayoutInflater.from(context);
		mData=mList;
	}

	@Override
	public int getCount() {
		// The list must not be null, since size is called on it directly.
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		// Always null, and getItemId gives 0 for every row.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_item_record,
					null);
			holder.llAll=(LinearLayout)convertView.findViewById(R.id.listview_item_record_ll_all);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.listview_item_record_tv_title);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.listview_item_record_tv_date);
			holder.ivPicture=(ImageView)convertView.findViewById(R.id.listview_item_record_iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener reads mData by the bound position at click time, so it opens whatever entry
		// sits at that index then.
		holder.llAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext,WatchActivity.class);
				String liveid =(String)mData.get(position).get("liveid");
				i.putExtra("liveid", liveid);
				i.putExtra("username", ClientSDKSingleton.getInstance().getUsername()); // the user's own record
				mContext.startActivity(i);
				
			}
		});
		
		
		// Values are cast to String, so a value of another type throws ClassCastException. A
		// missing title or date gives null.
		String title = (String)mData.get(position).get("title");
		String date = (String)mData.get(position).get("date");
		String picUrl=(String)mData.get(position).get("livepicture");
		// Only a non-empty livepicture starts a load. Otherwise the recycled ImageView is emptied,
		// and a load still running for its earlier row is cancelled.
		if(picUrl!=null && !picUrl.equals("")){
			ImageLoader.getInstance().displayImage(picUrl,holder.ivPicture,Options.getOptions());
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
			holder.ivPicture.setImageDrawable(null);
		}
		// Both texts are set on every bind, so a recycled row does not keep the previous entry's
		// title and date.
		holder.tvTitle.setText(title);
		holder.tvDate.setText(date);
		return convertView;
	}
	
	/**
	 * Caches the row's children, stored as the tag of the inflated view and reused when the row is
	 * recycled.
	 */
	public static class ViewHolder{
		public LinearLayout llAll;
		public TextView tvTitle;
		public TextView tvDate;
		public ImageView ivPicture;
	}

}
