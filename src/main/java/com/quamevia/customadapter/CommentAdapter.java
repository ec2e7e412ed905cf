/*
 * Turns a list of comment records into list rows with a name label and a content label. The
 * adapter keeps the caller's list itself, so changes to that list show on the next redraw. Item
 * ids are simply the positions.
 */
package com.quamevia.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.ui.R;

import java.util.List;

/**
 * Comment rows of a live: "nickname: text", or "nickname @toNickname: text" for a reply.
 */
public class CommentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<VideoClientSDK.CommentInfo> mData;

	public CommentAdapter(Context context, List<VideoClientSDK.CommentInfo> list) {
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
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.listview_item_q_comment, null);
		VideoClientSDK.CommentInfo info = mData.get(position);
		// An empty or null nickname falls back to userName.
		String name = info.nickname == null || info.nickname.equals("") ? info.userName : info.nickname;
		// A reply adds the target's nickname. Example: nickname empty, userName "u1" and
		// toNickname "t2" give the label "u1 @t2:".
		if (info.toNickname != null && !info.toNickname.equals(""))
			name = name + " @" + info.toNickname;
		((TextView) convertView.findViewById(R.id.listview_item_q_comment_tv_name)).setText(name + ":");
		((TextView) convertView.findViewById(R.id.listview_item_q_comment_tv_content)).setText(info.content);
		return convertView;
	}
}
