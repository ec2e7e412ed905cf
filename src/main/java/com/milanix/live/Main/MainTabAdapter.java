package com.milanix.live.Main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * One page per fragment; titles are matched to the fragments by index. The same adapter as
 * TabFragmentAdapter (the User screens' name for it), given its titles.
 */
public class MainTabAdapter extends TabFragmentAdapter {
    public MainTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
