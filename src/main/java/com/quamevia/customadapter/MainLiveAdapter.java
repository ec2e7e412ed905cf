/*
 * Feeds a list view with feed entries, each a map of string keys such as type, livetitle, username
 * and isattentionuser, and binds them to a reused row through a view holder. A tap on the follow
 * area runs a follow or unfollow call on a new thread, and mHandler brings the result back to
 * update the shared map list and redraw. A tap on the row opens the watch screen, but only for
 * entries whose type is live. Pictures go through displayImage, which checks each finished load
 * against the URI tagged on the view.
 */
package com.quamevia.customadapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.quamevia.base.BaseActivity;
import com.quamevia.base.Options;
import com.quamevia.base.ShareToOtherApp;
import com.quamevia.sdk.ClientSDKSingleton;
import com.quamevia.ui.R;
import com.quamevia.ui.WatchActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainLiveAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	private Context mContext;
	/**
	 * Built with the no-argument constructor, so it runs messages on the Looper of the thread that
	 * creates the adapter, and the worker threads in getView only send to it. A ret of 0 means the
	 * call worked: result 1 then stores true and result 0 stores false under isattentionuser for
	 * the row at pos. Any other ret shows ErrorInfo's message and leaves the map unchanged.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int ret = b.getInt("ret");
			if (ret == 0) {
				int position = b.getInt("pos");
				int result = b.getInt("result");
				String s;
				if (result == 0)// 删除关注
					s = "false";
				else
					// 加关注
					s = "true";
				// pos is the index captured when the row was bound, so the map written is
				// whichever one sits at that index when the reply arrives. notifyDataSetChanged
				// then redraws the follow icon and label from the new value.
				mData.get(position).put("isattentionuser", s);
				notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, ErrorInfo.GetErrMessage(ret),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	public MainLiveAdapter(Context context, List<Map<String, Object>> mList) {
		mInflater = LayoutInflater.from(context);
		mData = mList;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getCount returns 0 rather than throwing.
		return mData != null && mData.size() > 0 ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's map. A position outside the list throws from List.get.
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view. Its children are looked up
		// once and kept in a ViewHolder stored as the tag, so a recycled row skips findViewById.
		// Each field below is set on both branches of every choice, because a recycled row keeps
		// whatever its last entry left.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_item_main, null);
			holder.rlLayout = (RelativeLayout) convertView
					.findViewById(R.id.listview_item_main_rl_layout);
			holder.ivLiveImage = (ImageView) convertView
					.findViewById(R.id.listview_item_main_iv_image);
			holder.tvText = (TextView) convertView
					.findViewById(R.id.listview_item_main_tv_text);
			holder.tvUp = (TextView) convertView
					.findViewById(R.id.listview_item_main_tv_text_up);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.listview_item_main_tv_date);
			holder.ivHeadPic = (ImageView) convertView
					.findViewById(R.id.listview_item_main_civ_headpicture);
			holder.tvNikcName = (TextView) convertView
					.findViewById(R.id.listview_item_main_tv_nickname);
			holder.tvPraiseNum = (TextView) convertView
					.findViewById(R.id.listview_item_main_tv_praisenum);
			holder.tvCommentNum = (TextView) convertView
					.findViewById(R.id.listview_item_main_tv_commentnum);
			holder.tvShareNum = (TextView) convertView
					.findViewById(R.id.listview_item_main_tv_sharenum);
			holder.llLive = (LinearLayout) convertView
					.findViewById(R.id.listview_item_main_ll_live);
			holder.tvDwon = (TextView) convertView
					.findViewById(R.id.listview_item_main_tv_text_dwon);
			holder.ivAttention = (ImageView) convertView
					.findViewById(R.id.listview_item_main_biv_attentioned);
			holder.llAtention = (LinearLayout) convertView
					.findViewById(R.id.listview_item_main_ll_attentioned);
			holder.tvAttention = (TextView) convertView
					.findViewById(R.id.listview_item_main_tv_attention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// mapTmp is final so the click listeners and the worker thread read this entry. Each
		// toString call on a value throws if its key is absent.
		final Map<String, Object> mapTmp = mData
				.get(position);

		String text = (String) mapTmp.get("text");// 文字描述
		if (text != null && !text.equals("")) {
			holder.tvText.setVisibility(View.VISIBLE);
			holder.tvText.setText(text);
		} else
			holder.tvText.setVisibility(View.GONE);
		String type = (String) mapTmp.get("type");// type 直播：live
		// Live entries hide the date and show the live block, with livetitle in tvDwon. tvUp gets
		// the onlooker count plus the onlooker label in the main colour, so onlooknumber 12
		// becomes 12 followed by that label.
		if (type != null && type.equals("live")) {
			holder.tvDate.setVisibility(View.GONE);
			holder.llLive.setVisibility(View.VISIBLE);
			holder.tvDwon.setVisibility(View.VISIBLE);
			holder.tvDwon.setText(mapTmp.get("livetitle").toString());
			holder.tvUp.setText(mapTmp.get("onlooknumber").toString()
					+ mContext.getResources().getString(R.string.onlooker));
			ColorStateList csl = mContext.getResources().getColorStateList(
					R.color.main_color);
			holder.tvUp.setTextColor(csl);

		} else {
			// Other entries show the date and put livetitle in tvUp in white, so both the text and
			// its colour are reset for a row recycled from a live entry.
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.llLive.setVisibility(View.GONE);
			holder.tvDwon.setVisibility(View.GONE);

			holder.tvUp.setText(mapTmp.get("livetitle").toString());
			ColorStateList csl = mContext.getResources().getColorStateList(
					R.color.white);
			holder.tvUp.setTextColor(csl);
		}

		// A new listener is set on each bind, replacing the one left by the row's previous entry.
		holder.llAtention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the entry is not yet followed and the username is all digits, the Weibo
				// follow is sent first on the UI thread. The app's own follow call below runs
				// either way.
				if (mapTmp.get("isattentionuser").toString().equals("false")) {
					// "是weibo"与weibo好友关注
					if (isNumeric(mapTmp.get("username").toString())) {
						ShareToOtherApp.getInstance().WeiboAttentionFriend(
								mContext, mapTmp.get("username").toString(), "");
					}
				}

				// The SDK call runs off the UI thread and rereads isattentionuser when it runs:
				// true picks unfollow and anything else picks follow. The result reaches mHandler
				// as a Message whose Bundle holds ret, result and pos.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (mapTmp.get("isattentionuser").toString().equals(
								"true")) {
							int ret = ClientSDKSingleton.getInstance()
									.DelAttentionFriend(
											mapTmp.get("username").toString(),
											mapTmp.get("nickname").toString());
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putInt("ret", ret);
							b.putInt("result", 0);// 0删除关注
							b.putInt("pos", position);
							msg.setData(b);
							mHandler.sendMessage(msg);
						} else {
							int ret = ClientSDKSingleton.getInstance()
									.AttentionFriend(
											mapTmp.get("username").toString(),
											mapTmp.get("nickname").toString());
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putInt("ret", ret);
							b.putInt("result", 1);// 1加关注
							b.putInt("pos", position);
							msg.setData(b);
							mHandler.sendMessage(msg);
						}

					}
				}).start();

			}
		});

		// The whole row opens WatchActivity only for live entries, and other types ignore the tap.
		// Values are passed on as strings, and an absent key gives a null extra.
		holder.rlLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String type = (String) mapTmp.get("type");// type 直播：live
				if (type != null && type.equals("live")) {
					Intent i = new Intent(mContext, WatchActivity.class);
					String liveid = (String) mapTmp.get("liveid");
					String headpicture = (String) mapTmp.get("headpicture");
					String nickname = (String) mapTmp.get("nickname");
					String username = (String) mapTmp.get("username");
					String livetitle = (String) mapTmp.get("livetitle");
					String city = (String) mapTmp.get("city");

					i.putExtra("liveid", liveid);
					i.putExtra("headpicture", headpicture);
					i.putExtra("nickname", nickname);
					i.putExtra("username", username);
					i.putExtra("livetitle", livetitle);
					i.putExtra("city", city);
					mContext.startActivity(i);

				}

			}
		});

		// Compares the entry's username with the signed-in username from the SDK, and the user's
		// own entries hide the follow area. Otherwise the icon and label reflect isattentionuser,
		// where only the exact string true counts as followed.
		if (mapTmp.get("username").toString()
				.equals(ClientSDKSingleton.getInstance().getUsername())) {// 不显示本人关注
			holder.llAtention.setVisibility(View.GONE);
		} else {
			holder.llAtention.setVisibility(View.VISIBLE);
			if (mapTmp.get("isattentionuser").toString().equals("true")) {
				holder.ivAttention.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.main_dingyue_06));

				holder.tvAttention.setText(mContext.getResources().getString(
						R.string.attentioned).toString());

			} else {
				holder.ivAttention.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.main_dingyue_03));
				holder.tvAttention.setText(mContext.getResources().getString(
						R.string.attention).toString());
			}
		}

		String headpic = (String) mapTmp.get("headpicture");
		// An empty headpicture shows the bundled default head and skips the loader. A null value
		// would throw here. The tag is set for it too, so a load still running for the recycled
		// row's earlier head does not replace the default head when it ends.
		holder.ivHeadPic.setTag(headpic);
		if (headpic.equals(""))
			holder.ivHeadPic.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.default_head));
		else
			displayImage(headpic, holder.ivHeadPic, Options.getHeadOptions());

		// An empty livepicture falls back to the fixed drawable URI below. It is still loaded
		// through displayImage, so the same tag check applies. A missing key throws on toString.
		String livePic = mapTmp.get("livepicture").toString();
		String imageUri = "drawable://2130837639";
		if (!livePic.equals(""))
			displayImage(livePic, holder.ivLiveImage, Options.getOptions());
		else
			displayImage(imageUri, holder.ivLiveImage, Options.getOptions());
		// The three counts show what BaseActivity's GetShowNumber returns for their string values.
		holder.tvDate.setText(mapTmp.get("time").toString());
		holder.tvNikcName.setText(mapTmp.get("nickname").toString());
		holder.tvPraiseNum.setText(BaseActivity.getInstance().GetShowNumber(
				mapTmp.get("praisenumber").toString()));
		holder.tvCommentNum.setText(BaseActivity.getInstance().GetShowNumber(
				mapTmp.get("commentnumber").toString()));
		holder.tvShareNum.setText(BaseActivity.getInstance().GetShowNumber(
				mapTmp.get("sharenumber").toString()));
		return convertView;
	}

	/**
	 * Uses loadImage rather than displayImage, so the callbacks, not the loader, put the image
	 * into the view. The tag records the URI that was requested last, and a load that ends after
	 * the recycled view was given another URI leaves the view alone.
	 */
	private void displayImage(String url, final ImageView imageView,
			final DisplayImageOptions options) {
		// The view's tag is set to the requested URI only in onLoadingStarted, and each later
		// callback compares the finished URI with that tag. Example: a row asks for A, is recycled
		// and asks for B; when A ends the tag is B, so A's bitmap or failure image is dropped. A
		// cancelled load leaves the view unchanged.
		ImageLoader.getInstance().loadImage(url, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						imageView.setTag(imageUri);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure the view shows the options' image for an empty URI, read from
						// the app resources.
						if (imageUri.equals(imageView.getTag()))
							imageView.setImageDrawable(options
									.getImageForEmptyUri(mContext.getResources()));
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (imageUri.equals(imageView.getTag()))
							imageView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * 判断字符串否是数据
	 * */

	public boolean isNumeric(String str) {
		// Matches strings made only of the digits 0 to 9, so 12345 gives true and ab12 gives
		// false. Because * allows zero digits, an empty string also gives true. A null argument
		// throws.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * Holds the children of one inflated row so getView looks them up only once. It is stored as
	 * the row's tag and reused when the row is recycled.
	 */
	class ViewHolder {
		RelativeLayout rlLayout;
		ImageView ivLiveImage;
		TextView tvText;
		TextView tvUp;
		TextView tvDate;
		ImageView ivHeadPic;
		TextView tvNikcName;
		TextView tvPraiseNum;
		TextView tvCommentNum;
		TextView tvShareNum;
		LinearLayout llLive;
		TextView tvDwon;
		LinearLayout llAtention;
		ImageView ivAttention;
		TextView tvAttention;
	}
}
