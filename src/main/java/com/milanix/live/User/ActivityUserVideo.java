/*
 * Shows one user's videos in a tabbed pager. onCreate reads the video count and the "uid" from the
 * intent and shows the count. initView then builds the pager from a list holding a single
 * FragmentUserRecord given that uid. The tab layout creates its tabs from the pager's pages and
 * then labels them from the tabs array by position.
 */
package com.milanix.live.User;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.live.Main.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityUserVideo extends AppCompatActivity {

    /**
     * Labels go by tab position, so this array needs at least as many entries as the adapter has
     * pages; with one fragment only the first entry is used.
     */
    private String[] tabs={"最新","最热"};
    private Handler mFragmentHandler;
    private String mUserId;

    TabFragmentAdapter tabFragmentAdapter_myvideo;
    List<Fragment> fragmentList_myvideo;

    @BindView(R.id.viewPager_myvideo)
    ViewPager viewPagerMyvideo;
    @BindView(R.id.Tablayout_myvideo)
    TabLayout  TablayoutMyvideo;
    @BindView(R.id.Num_myvideo)
    TextView NumMyvideo;

    @Override
    protected  void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_myvideo);
        ButterKnife.bind(this);

        Intent i = getIntent();
        // The count shows 0 when the "video" extra is absent.
        NumMyvideo.setText(Integer.toString(i.getIntExtra("video",0)));
        mUserId = i.getStringExtra("uid");
        initView();
    }

    private void initView() {
        fragmentList_myvideo = new ArrayList<>();
        FragmentUserRecord frag = new FragmentUserRecord();
        frag.setUid(mUserId);
        fragmentList_myvideo.add(frag);
        tabFragmentAdapter_myvideo = new TabFragmentAdapter(getSupportFragmentManager(),fragmentList_myvideo);
        viewPagerMyvideo.setAdapter(tabFragmentAdapter_myvideo);
        // setupWithViewPager rebuilds the tabs from the adapter's pages, so the labels must be set
        // after this call or they would be replaced.
        TablayoutMyvideo.setupWithViewPager(viewPagerMyvideo);
        TablayoutMyvideo.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0;i<TablayoutMyvideo.getTabCount();i++){
            TablayoutMyvideo.getTabAt(i).setText(tabs[i]);
        }
    }

    @OnClick(R.id.myvideo_back)
    public void onClick(){
        finish();
    }
}
