/*
 * Turns a list of looker records into rows with a head image and a nickname. The holder pattern
 * caches both views in the row's tag, and the image loader fills the head picture from its URL.
 * The list passed in is kept as is, and item ids are positions.
 */
package com.quamevia.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.videoclientsdk.VideoClientSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quamevia.base.Options;
import com.quamevia.ui.R;

import java.util.List;

/**
 * Heads of the lookers of a live; the row's tag is its ViewHolder, whose tvName holds the
 * nickname as a String.
 */
public class HeadAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<VideoClientSDK.LookersInfo> mData;

	public HeadAdapter(Context context, List<VideoClientSDK.LookersInfo> list) {
		mInflater = LayoutInflater.from(context);
		mData = list;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets its holder once, and a reused row reads it back from its tag, so
		// findViewById runs only on inflation.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_item_q_head, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.listview_item_q_head_iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.listview_item_q_head_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoClientSDK.LookersInfo info = mData.get(position);
		// A null nickname shows as blank, so a reused row never keeps an earlier looker's name.
		holder.tvName.setText(info.nickname == null ? "" : info.nickname);
		// Every bind requests the image again, so a reused row shows the head placeholder until
		// this looker's picture loads or fails.
		ImageLoader.getInstance().displayImage(info.headpictureurl, holder.ivHead, Options.getHeadOptions());
		return convertView;
	}

	/**
	 * Public and static so that code holding a row can read its tag and get the name and head
	 * views.
	 */
	public static class ViewHolder {
		public ImageView ivHead;
		public TextView tvName;
	}
}
