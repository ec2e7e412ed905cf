/*
 * Keeps a horizontal strip of viewer avatars and a viewer count in step with a live show, and
 * shows a short-lived pop-up for a tapped viewer. Start launches a background loop that fetches
 * the onlookers from the client SDK about every five seconds. It posts a copy to the main thread
 * to rebuild the strip without the user given to Start. When a callback is set, it reports the
 * signed-in user's own praise count through OnPraise; a delete error instead fires OnFinish.
 * Tapping an avatar adds a pop-up whose click toggles attention for that viewer and sets
 * isNeedList, so the loop fetches again early.
 */
package com.quamevia.module;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.base.Config;
import com.quamevia.base.ShareToOtherApp;
import com.quamevia.customadapter.HeadAdapter;
import com.milanix.widget.HorizontalListView;
import com.quamevia.sdk.ClientSDKSingleton;
import com.quamevia.ui.R;
import com.quamevia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Lookers
{
	/**
	 * Both methods are called through mHandler.post, on the thread whose looper mHandler was
	 * created on.
	 */
	public interface Callback
	{
		public void OnPraise(int praiseCount);
		public void OnFinish();
	}
	private Callback mCb;
	private Context mContext;
	public HorizontalListView mListView;
	private HeadAdapter mHeadAdapter;
	private List<VideoClientSDK.LookersInfo> mHeadData = new ArrayList<VideoClientSDK.LookersInfo>();
	private List<VideoClientSDK.LookersInfo> mTmpHeadData = new ArrayList<VideoClientSDK.LookersInfo>();
	private TextView mTVLookNum;
	/**
	 * Cleared by Stop; the loop exits at its next check, within about 100 ms when it is waiting.
	 */
	private boolean isRun = false;
	private String liveid = "";
	private String isowner = "false";
	/**
	 * Never reset, so OnFinish is posted at most once per Lookers object, even across Stop and
	 * Start.
	 */
	private boolean isFinish = false;
	/**
	 * Viewer left out of the strip and the count, matched against each entry's username.
	 */
	private String userName = "";
	/**
	 * Pop-ups currently added to mLayout; a new tap removes all of them before adding its own.
	 */
	private List<View> mPopviewList = new ArrayList<View>();
	/**
	 * Screen x and y of the tapped avatar, filled by getLocationOnScreen and reused across taps.
	 */
	final int[] locations = new int[2];
	private ViewGroup mLayout;
	private int screenwidth;
	/**
	 * Chooses a vertical offset below the avatar of 40 dp when true and 20 dp otherwise.
	 */
	private boolean isFullScreen = true;

	public Lookers(Context context, ViewGroup layout, HorizontalListView listview, TextView tvLookNum, int screenW, boolean isFullScr)
	{
		mContext = context;
		mListView = listview;
		mTVLookNum = tvLookNum;
		mLayout = layout;
		screenwidth = screenW;
		isFullScreen = isFullScr;

		mHeadAdapter = new HeadAdapter(mContext, mHeadData);

		mListView.setAdapter(mHeadAdapter);

		setListener();
	}

	private void setListener()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
			{
				if (mPopviewList.size() > 0)
				{
					for (View v : mPopviewList)
					{
						v.setVisibility(View.GONE);
						mLayout.removeView(v);
					}
					mPopviewList.clear();
				}
				// Casts mContext to Activity to reach its inflater, so the Context given to the
				// constructor must be an Activity.
				final View popView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_overlay, null);
				setAttentionListener(popView, position);
				mLayout.addView(popView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// Added hidden so its RelativeLayout params exist before they are adjusted and the
				// view is shown.
				popView.setVisibility(View.GONE);
				mPopviewList.add(popView);

				view.getLocationOnScreen(locations);
				HeadAdapter.ViewHolder viewh = (HeadAdapter.ViewHolder) view.getTag();
				// The pop-up title is read from the tapped row's name view through its ViewHolder
				// tag, not from mHeadData.
				String usernickname = (String) viewh.tvName.getText();
				TextView tv_title = (TextView) popView.findViewById(R.id.pop_overlay_tv_title);
				tv_title.setText(usernickname);
				RelativeLayout.LayoutParams geoLP = (RelativeLayout.LayoutParams) popView.getLayoutParams();
				int px10 = Config.dip2px(mContext, 10);
				// Example: on a 1080 px screen an avatar at x 700 is past 540, so the pop-up takes
				// the right-hand background and aligns to the parent's right, with right margin
				// 1080 minus view.getRight() minus 10 dp; an avatar at x 300 gets left margin 300
				// instead.
				if (locations[0] > screenwidth / 2)
				{
					popView.setBackgroundResource(R.drawable.popo_right);
					popView.setPadding(0, px10, 0, 0);
					if (isFullScreen)
						geoLP.setMargins(0, locations[1] + px10 * 4, screenwidth - view.getRight() - px10, 0);
					else
						geoLP.setMargins(0, locations[1] + px10 * 2, screenwidth - view.getRight() - px10, 0);
					geoLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				}
				else
				{
					popView.setBackgroundResource(R.drawable.popo);
					popView.setPadding(0, px10, 0, 0);
					if (isFullScreen)
						geoLP.setMargins(locations[0], locations[1] + px10 * 4, 0, 0);
					else
						geoLP.setMargins(locations[0], locations[1] + px10 * 2, 0, 0);
					geoLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				}
				mLayout.updateViewLayout(popView, geoLP);
				popView.setVisibility(View.VISIBLE);
				// Each pop-up removes itself after two seconds; this also runs when a newer tap
				// has already removed it.
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						popView.setVisibility(View.GONE);
						mLayout.removeView(popView);
						mPopviewList.remove(popView);
					}
				}, 2000);
			}
		});
	}

	/**
	 * Shows the attention state of the viewer at position in mHeadData and makes the whole pop-up
	 * a toggle. The signed-in user cannot toggle themselves. The icon and label change at once on
	 * the main thread, and the SDK call runs in an AsyncTask. That task then sets isNeedList, so
	 * the poll loop fetches again within about 100 ms.
	 */
	private void setAttentionListener(View view, int position)
	{
		final ImageView iv = (ImageView) view.findViewById(R.id.pop_overlay_iv_attention);
		final TextView tv = (TextView) view.findViewById(R.id.pop_overlay_tv_attention);
		final VideoClientSDK.LookersInfo info = mHeadData.get(position);
		if (info.isattentionuser.equals("true"))
		{
			iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_dingyue_06));
			tv.setText(mContext.getResources().getString(R.string.attentioned));
		}
		else
		{
			iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_dingyue_03));
			tv.setText(mContext.getResources().getString(R.string.attention));
		}
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String username = ClientSDKSingleton.getInstance().getUsername();
				if (!info.username.equals(username))
				{
					// The branch is chosen from the label text now shown, so the label itself
					// holds the toggle's state between taps.
					if (((String) tv.getText()).equals("已关注"))
					{
						iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_dingyue_03));
						tv.setText(mContext.getResources().getString(R.string.attention));
						new AsyncTask<Void, Void, Void>()
						{
							@Override
							protected Void doInBackground(Void... params)
							{
								ClientSDKSingleton.getInstance().DelAttentionFriend(info.username, info.nickname);
								isNeedList = true;
								return null;
							}
						}.execute();
					}
					else
					{
						// Only a numeric username is also passed to WeiboAttentionFriend, before
						// the SDK call.
						if (Utils.isNumeric(info.username))
							ShareToOtherApp.getInstance().WeiboAttentionFriend(mContext, info.username, "");
						iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_dingyue_06));
						tv.setText(mContext.getResources().getString(R.string.attentioned));
						new AsyncTask<Void, Void, Void>()
						{
							@Override
							protected Void doInBackground(Void... params)
							{
								ClientSDKSingleton.getInstance().AttentionFriend(info.username, info.nickname);
								isNeedList = true;
								return null;
							}
						}.execute();
					}
				}
			}
		});
	}

	public void Start(String Liveid, String isOwner, String username)
	{
		// A call while the loop runs is ignored, and its arguments are dropped.
		if (!isRun)
		{
			liveid = Liveid;
			isowner = isOwner;
			userName = username;
			isRun = true;
			new Thread(ListLookers).start();

		}
	}

	public void Stop()
	{
		isRun = false;
	}

	public void setCallbackListener(Callback cb)
	{
		mCb = cb;
	}

	public Handler mHandler = new Handler();
	Runnable ListLookers = new Runnable()
	{
		@Override
		public void run()
		{
			while (isRun)
			{
				mTmpHeadData.clear();
				final int ret = ClientSDKSingleton.getInstance().GetOnLookers(liveid, isowner, mTmpHeadData);
				if (ret == 0)
				{
					// The UI gets its own copy: the next round refills mTmpHeadData on this thread.
					final List<VideoClientSDK.LookersInfo> heads = new ArrayList<VideoClientSDK.LookersInfo>(mTmpHeadData);
					mHandler.post(new Runnable()
					{

						@Override
						public void run()
						{
							mHeadData.clear();
							for (VideoClientSDK.LookersInfo data : heads)
							{
								// Example: six fetched entries with one matching userName leave
								// five in the strip, and the count text is "5" followed by the
								// nowwatch string.
								if (!data.username.equals(userName))
									mHeadData.add(data);
							}
							mHeadAdapter.notifyDataSetChanged();
							String info = mHeadData.size() + mContext.getResources().getString(R.string.nowwatch);
							mTVLookNum.setText(info);
						}
					});
					// Scans the unfiltered results for the signed-in user and stops at the first
					// match; their insanenumber is parsed as an int on the main thread, and
					// OnPraise is skipped when it is zero.
					if (mCb != null)
					{
						for (final VideoClientSDK.LookersInfo info : mTmpHeadData)
						{
							String username = ClientSDKSingleton.getInstance().getUsername();
							if (info.username.equals(username))
							{
								mHandler.post(new Runnable(){

									@Override
									public void run()
									{
										int count = Integer.parseInt(info.insanenumber);
										if (count != 0)
											mCb.OnPraise((Integer.parseInt(info.insanenumber)));
									}

								});
								break;
							}
						}
					}
				}
				else if (ret == ErrorInfo.ERR_APPLICATION_IS_DELETE)
				{
					// A deleted show posts OnFinish once, but the loop keeps polling until Stop.
					if (mCb != null && !isFinish)
					{
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								mCb.OnFinish();
							}
						});
						isFinish = true;
					}
				}
				// wait about five seconds, or less once an attention change was made
				while (isRun)
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					if (count >= 50 || isNeedList)
					{
						count = 0;
						isNeedList = false;
						break;
					}
					else
						count++;
				}
			}
		}
	};
	/**
	 * Counts the wait loop's 100 ms sleeps; 50 of them make about five seconds. It resets on each
	 * break and is kept across Stop and Start.
	 */
	private int count = 0;
	/**
	 * Set from the AsyncTask threads after an attention change, and read and cleared by the wait
	 * loop.
	 */
	private boolean isNeedList = false;
}
