/*
 * Plays floating heart animations inside a layout at a fixed margin box. Show with a count of one
 * plays a single heart at once. A larger count joins a queue that mHandler drains at one heart
 * every 200 ms, and it is dropped while 50 or more hearts are still queued. Each heart is a new
 * ImageView that drifts up and fades over one second, then removes itself from the layout.
 */
package com.quamevia.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quamevia.ui.R;

public class Praise
{
	private ViewGroup mLayout;
	private Context mContext;
	private int ID_MESSAGE = 1;
	/**
	 * Hearts still queued; it can pass 50, since the cap is checked before adding, for example 49
	 * plus 30 gives 79.
	 */
	private int count = 0;
	private ViewGroup.MarginLayoutParams marginParams;
	private int left;
	private int top;
	private int right;
	private int bottom;

	public Praise(Context context, ViewGroup layout, int l, int t, int r, int b)
	{
		mLayout = layout;
		mContext = context;
		left = l;
		top = t;
		right = r;
		bottom = b;
	}

	public void Show(int count)
	{
		if (count == 1)
			ShowImage();
		else if (this.count < 50)
		{
			this.count += count;
			// A chain already playing takes the added hearts; only an idle one is started.
			if (!mHandler.hasMessages(ID_MESSAGE))
				mHandler.sendEmptyMessage(ID_MESSAGE);
		}
	}

	private void ShowImage()
	{
		final ImageView iv = new ImageView(mContext);

		Drawable d = mContext.getResources().getDrawable(R.drawable.heart_03);
		iv.setImageDrawable(d);
		mLayout.addView(iv);

		marginParams = new ViewGroup.MarginLayoutParams(iv.getLayoutParams());

		marginParams.setMargins(left, top, right, bottom);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
		iv.setLayoutParams(layoutParams);

		// Horizontal drift between -300 and about 100 px, so hearts lean left more often than
		// right.
		int driftX = (int)Math.round(Math.random()*400 - 300);

		// Rises 300 px while moving sideways by driftX, together with the fade from full to no
		// opacity.
		Animation translateAnimation = new TranslateAnimation(0, driftX, 0, -300);

		Animation alphaAnimation = new AlphaAnimation(1, 0);//透明动画效果

		AnimationSet set = new AnimationSet(true);

		set.addAnimation(translateAnimation);

		set.addAnimation(alphaAnimation);

		set.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The removal is posted to run after the callback returns, rather than changing
				// the layout from within it.
				final Handler handler = new Handler();
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mLayout.removeView(iv);
					}
				});
			}
		});

		set.setDuration(1000);

		iv.startAnimation(set);
	}

	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == ID_MESSAGE)
			{
				// Each tick shows one heart and queues the next tick; at zero no message is sent,
				// so the chain stops and a later Show starts a new one.
				if (count > 0)
				{
					ShowImage();
					count--;
					Message message = obtainMessage(ID_MESSAGE);
					mHandler.sendMessageDelayed(message, 200);
				}
			}
		}
	};
}
