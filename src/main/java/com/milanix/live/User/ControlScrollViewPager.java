package com.milanix.live.User;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The record pager of ActivityUser. Nothing in the app switches its scrolling, so it pages like a
 * plain ViewPager.
 */
public class ControlScrollViewPager extends ViewPager {
    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
