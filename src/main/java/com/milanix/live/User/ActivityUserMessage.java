/*
 * Message screen with a two-tab pager: a friends fragment and a not-followed fragment. The
 * usermessage view closes the screen.
 */
package com.milanix.live.User;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.live.Main.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityUserMessage extends AppCompatActivity {
    @BindView(R.id.Tablayout_main_message)
    TabLayout TablayoutMainMessage;
    @BindView(R.id.viewPager_message)
    ViewPager viewPagerMessage;
    List<Fragment> fragmentList_message;
    TabFragmentAdapter tabFragmentAdapter_message;

    /**
     * Tab labels, matched by index to the order the fragments are added in initView.
     */
    private String[] tabs = {"好友", "未关注"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mennage);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        fragmentList_message = new ArrayList<>();
        fragmentList_message.add(new FragentFriend());
        fragmentList_message.add(new FragentNotconcerned());
        tabFragmentAdapter_message = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList_message);
        viewPagerMessage.setAdapter(tabFragmentAdapter_message);
        TablayoutMainMessage.setupWithViewPager(viewPagerMessage);
        TablayoutMainMessage.setTabMode(TabLayout.MODE_FIXED);
        // Loops over getTabCount, which setupWithViewPager takes from the adapter, so each tab
        // index must have an entry in tabs.
        for (int i = 0; i < TablayoutMainMessage.getTabCount(); i++) {
            TablayoutMainMessage.getTabAt(i).setText(tabs[i]);
        }
    }

    @OnClick(R.id.usermessage)
    void onBack() {
        finish();
    }
}
