package com.milanix.live.Gift;

import android.content.Context;
import android.widget.GridView;

import com.milanix.live.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * The gift pages: one grid per page.
 */
public class MyViewPagerAdapter extends ViewPagerAdapter {
    public MyViewPagerAdapter(Context context, ArrayList<GridView> pages) {
        super(pages);
    }
}
