/*
 * Feeds a list view with user entries, each a map holding a nickname, counts, headpicture,
 * username and an isattention flag of 0 or 1. getView binds a reused row through a view holder and
 * sets a follow button that calls the SDK on a new thread. mHandler receives the reply, tells
 * follow from unfollow by msg.what, and updates isattention in the shared list and redraws, or
 * shows an error toast.
 */
package com.quamevia.customadapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.quamevia.base.BaseActivity;
import com.quamevia.base.Options;
import com.quamevia.base.ShareToOtherApp;
import com.quamevia.sdk.ClientSDKSingleton;
import com.quamevia.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	/**
	 * Message codes the worker threads put in msg.what, so mHandler knows which flag value to
	 * store on success.
	 */
	protected static final int ID_ATTENTION_FRIENDS = 1;
	protected static final int ID_DEL_ATTENTION_FRIENDS = 2;

	/**
	 * Runs on the Looper of the thread that creates the adapter. On ret 0 it writes 1 or 0 to
	 * isattention for the map at the index sent as position, and notifyDataSetChanged redraws the
	 * icon. A non-zero ret shows ErrorInfo's message and keeps the flag.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int ret = b.getInt("ret");
			switch (msg.what) {
			case ID_ATTENTION_FRIENDS:
				if (ret == 0) {
					int position = b.getInt("position");
					Map<String, Object> mapTmp = mData
							.get(position);
					mapTmp.put("isattention", "1");// 0是未关注，1是关注
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, ErrorInfo.GetErrMessage(ret),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case ID_DEL_ATTENTION_FRIENDS:
				if (ret == 0) {
					int position = b.getInt("position");
					Map<String, Object> mapTmp = mData
							.get(position);
					mapTmp.put("isattention", "0");// 0是未关注，1是关注
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, ErrorInfo.GetErrMessage(ret),
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
		}

	};
	public PersonAdapter(Context context, List<Map<String, Object>> mList) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mData = mList;
	}


	@Override
	public int getCount() {
		// The list must not be null, since size is called on it directly.
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null, so rows are reached through mData and not through getItem.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {// 把数据映射到每一个item里，并显示出来
		// Read before the view is bound. map is final so the click listener and worker threads use
		// this entry.
		final Map<String, Object> map = mData.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_item_person, null);
			holder.ivHead = (ImageView) convertView
					.findViewById(R.id.listview_item_person_iv_face);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.listview_item_person_tv_user);
			holder.tvFans = (TextView) convertView
					.findViewById(R.id.listview_item_person_tv_fans);
			holder.tvAttention = (TextView) convertView
					.findViewById(R.id.listview_item_person_tv_attention);
			holder.tvShootValue = (TextView) convertView
					.findViewById(R.id.listview_item_person_tv_score);
			holder.attentionbtn = (ImageView) convertView
					.findViewById(R.id.listview_item_person_iv_atte);
			holder.llAttention = (LinearLayout) convertView
					.findViewById(R.id.listview_item_person_ll_atte);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.tvName.setText(map.get("nickname").toString());
		holder.tvFans.setText(BaseActivity.getInstance().GetShowNumber(
				map.get("fansnumber").toString()));
		holder.tvAttention.setText(BaseActivity.getInstance().GetShowNumber(
				map.get("attentionnumber").toString()));
		holder.tvShootValue.setText(BaseActivity.getInstance().GetShowNumber(
				map.get("shootvalue").toString()));
		// Only the string 1 shows the followed icon, and 0, empty or any other value shows the
		// follow icon. A missing key throws on toString.
		String isAttention = map.get("isattention").toString();
		if (isAttention != null && isAttention.equals("1"))
			holder.attentionbtn.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.main_dingyue_06));
		else
			holder.attentionbtn.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.main_dingyue_03));
		// An empty headpicture shows the bundled default head without the loader. Otherwise
		// ImageLoader puts the image into the view itself.
		String headPic = mData.get(position).get("headpicture").toString();
		if (headPic.equals(""))
			holder.ivHead.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.default_head));
		else
			ImageLoader.getInstance().displayImage(headPic, holder.ivHead,Options.getHeadOptions());

		holder.llAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is reread at click time, after any earlier reply has updated the map.
				// Empty or 0 starts a follow, with a Weibo follow first for an all-digit username.
				// 1 starts an unfollow, and any other value does nothing.
				final String isAttention = map.get("isattention").toString();
				if (isAttention == null || isAttention.equals("")
						|| isAttention.equals("0")) {// 点击关注
					// "是weibo"与weibo好友关注
					if (isNumeric(map.get("username").toString())) {
						ShareToOtherApp.getInstance().WeiboAttentionFriend(
								mContext, map.get("username").toString(), "");
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The SDK call blocks off the UI thread. Its return code and the bound
							// position go to mHandler under ID_ATTENTION_FRIENDS, and the unfollow
							// branch uses ID_DEL_ATTENTION_FRIENDS in the same way.
							int ret = ClientSDKSingleton.getInstance()
									.AttentionFriend(map.get("username").toString(),
											map.get("nickname").toString());
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putInt("ret", ret);
							b.putInt("position", position);
							msg.setData(b);
							msg.what = ID_ATTENTION_FRIENDS;
							mHandler.sendMessage(msg);

						}
					}).start();

				} else {// 取消关注
					if (isAttention != null && isAttention.equals("1")) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								int ret = ClientSDKSingleton.getInstance()
										.DelAttentionFriend(
												map.get("username").toString(),
												map.get("nickname").toString());
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putInt("ret", ret);
								b.putInt("position", position);
								msg.setData(b);
								msg.what = ID_DEL_ATTENTION_FRIENDS;
								mHandler.sendMessage(msg);
							}
						}).start();

					}

				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's children. It is stored as the inflated view's tag and reused on recycling.
	 */
	public static class ViewHolder {

		ImageView ivHead;
		TextView tvName, tvFans, tvAttention, tvShootValue;
		ImageView attentionbtn;
		LinearLayout llAttention;
	}

	/**
	 * 判断字符串否是数据
	 * */

	public boolean isNumeric(String str) {
		// Returns true for digit-only strings such as 12345, and also for an empty string, since *
		// allows zero digits. A null argument throws.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

}
