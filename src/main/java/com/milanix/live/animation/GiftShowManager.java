package com.milanix.live.animation;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows gift animations in a container (the container may be absent).
 */
public class GiftShowManager {
    private LinearLayout mContainer;

    public GiftShowManager(Context context, LinearLayout container) {
        mContainer = container;
    }

    public void showGift() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }
}
