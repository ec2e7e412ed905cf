/*
 * Each addHeart call adds one randomly chosen heart ImageView and animates it for 3 seconds from
 * the bottom centre to a random x at the top, placing it and lowering its alpha on every frame.
 * When the animation ends the view is removed, so finished hearts do not pile up. Several hearts
 * can fly at once, each with its own animator.
 */
package com.milanix.live.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quamevia.ui.R;

import java.util.Random;

/**
 * Hearts that rise from the bottom centre along a random Bézier path and fade out.
 */
public class PeriscopeLayout extends RelativeLayout {
    private static final int[] HEARTS = {R.drawable.live_heart_red, R.drawable.live_heart_blue, R.drawable.live_heart_green};
    private final Random mRandom = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(HEARTS[mRandom.nextInt(HEARTS.length)]);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);

        // Clamped to 1 because Random.nextInt needs a positive bound and the layout may not be
        // measured yet.
        int w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
        PointF start = new PointF(w / 2f, h);
        PointF end = new PointF(mRandom.nextInt(w), 0);
        // The first middle point lies in the lower half (y from h/2 to h), the second in the upper
        // half (y from 0 to h/2); for h = 800 that is 400-800 and 0-400. The +1 keeps the bound
        // positive when h is 1.
        BezierEvaluator evaluator = new BezierEvaluator(new PointF(mRandom.nextInt(w), h / 2f + mRandom.nextInt(h / 2 + 1)),
                new PointF(mRandom.nextInt(w), mRandom.nextInt(h / 2 + 1)));
        ValueAnimator path = ValueAnimator.ofObject(evaluator, start, end);
        path.setDuration(3000);
        path.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF p = (PointF) animation.getAnimatedValue();
                // These offsets put the heart's bottom centre on the path point.
                heart.setX(p.x - heart.getWidth() / 2f);
                heart.setY(p.y - heart.getHeight());
                // Alpha follows the animator's progress, from 1 at the start to 0 at the end.
                heart.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        path.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        path.start();
    }
}
