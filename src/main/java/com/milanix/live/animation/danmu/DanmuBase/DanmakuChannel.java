/*
 * A lane holds one entity at a time. The manager sets mEntity and calls startAnimation; the lane
 * marks itself running, adds a single-line TextView and slides it across in 6 seconds. When the
 * slide ends it removes the view, frees itself and calls pollDanmu so the manager can hand it the
 * next queued entity.
 */
package com.milanix.live.animation.danmu.DanmuBase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.ui.R;
import com.milanix.live.animation.danmu.DecelerateAccelerateInterpolator;

/**
 * One danmaku lane: slides its entity's "nickname: text" from the right edge across to the left,
 * then asks the manager for the next one.
 */
public class DanmakuChannel extends RelativeLayout implements DanmakuChannelInter {
    /**
     * The entity this lane shows (hides the interface's constant of the same name).
     */
    public DanmakuEntity mEntity;
    private DanmakuActionInter mDanAction;
    private boolean mRunning = false;

    public DanmakuChannel(Context context) {
        super(context);
    }

    public DanmakuChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDanAction(DanmakuActionInter action) {
        mDanAction = action;
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void startAnimation() {
        // With no entity the lane stays idle and starts nothing.
        if (mEntity == null) return;
        mRunning = true;
        final TextView tv = new TextView(getContext());
        tv.setSingleLine();
        tv.setTextColor(getResources().getColor(R.color.live_text_light));
        tv.setBackgroundResource(R.color.live_dim);
        tv.setText(mEntity.GetNickName() + ": " + TextUtils.join(" ", mEntity.text));
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Before layout the lane's width is 0, so the screen width stands in.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // A MeasureSpec of 0 is UNSPECIFIED, so the measured width is the text's full single-line
        // width.
        tv.measure(0, 0);
        // The text starts just beyond the right edge and ends just past the left; for a width of
        // 1080 and a 300 px text it moves from 1080 to -300.
        ObjectAnimator anim = ObjectAnimator.ofFloat(tv, "translationX", width, -tv.getMeasuredWidth());
        anim.setDuration(6000);
        anim.setInterpolator(new DecelerateAccelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(tv);
                mEntity = null;
                // mRunning must be false before pollDanmu, because the manager skips running lanes
                // and would not give this one the next entity.
                mRunning = false;
                if (mDanAction != null) mDanAction.pollDanmu();
            }
        });
        anim.start();
    }
}
