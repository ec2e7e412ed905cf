/*
 * Shows a tab strip over a swipeable pager of three child fragments, FragmentMainLike,
 * FragmentMainHot and FragmentMainNew, and opens the search and message screens from two header
 * text views. onCreateView finds the views and wires the two clicks, then initView builds parallel
 * title and fragment lists, hands them to MainTabAdapter, links the tabs to the pager, selects the
 * middle page and swaps each tab for a custom view. The custom views can only be set after
 * setupWithViewPager, because the tabs are created from the adapter at that point. The middle
 * tab's view also registers a pager listener that shows its image and hides the tab indicator only
 * while page 1 is the page being reported.
 */
package com.milanix.live.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevia.ui.R;
import com.milanix.live.User.ActivityUserMessage;
import com.milanix.live.User.ActivityUserSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个页面主要包含了关注、热门、最新三个页面，这三个页面都是自己的子fragment
 */
public class FragmentMain extends Fragment {

    private TabLayout mtabLayout_main;
    private ViewPager mviewPager_main;
    private MainTabAdapter mMainAdapter;
    /**
     * Parallel lists: titles.get(i) labels the tab for list.get(i), and both always hold exactly
     * three entries.
     */
    private List<String> titles;
    private List<Fragment> list;
    private TextView textView_search;
    private TextView textView_message;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_main_fragment_main,container,false);

        mtabLayout_main = (TabLayout)view.findViewById(R.id.Tablayout_main_live);
        mviewPager_main = (ViewPager)view.findViewById(R.id.viewPager_live);
        textView_search = (TextView)view.findViewById(R.id.main_search);
        textView_message = (TextView)view.findViewById(R.id.main_message);
        // Each click starts the activity from the fragment's context, so it needs the fragment to
        // be attached when tapped.
        textView_search.setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getContext(), ActivityUserSearch.class));
            }
                }
        );
        textView_message.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        startActivity(new Intent(getContext(), ActivityUserMessage.class));
                    }
                }
        );
        // Must run after the findViewById calls above, since it uses the pager and the tab layout.
        initView();



        return view;
    }

    private void initView()
    {
        titles = new ArrayList<>();
        titles.add("关注");
        titles.add("热门");
        titles.add("最新");
        list = new ArrayList<>();
        list.add(new FragmentMainLike());
        list.add(new FragmentMainHot());
        list.add(new FragmentMainNew());

        // The child fragment manager is used because the three pages are fragments nested inside
        // this one.
        mMainAdapter = new MainTabAdapter(getChildFragmentManager(), list, titles);
        mviewPager_main.setAdapter(mMainAdapter);
        mtabLayout_main.setupWithViewPager(mviewPager_main);

        // Index 1 is the middle entry, FragmentMainHot, so the screen opens on that page rather
        // than the first.
        mviewPager_main.setCurrentItem(1);
        // Runs after setupWithViewPager; before it getTabAt would find no tabs to customise.
        setupTabIcons();
    }
    private void setupTabIcons() {
        mtabLayout_main.getTabAt(0).setCustomView(getTabView0(0));
        mtabLayout_main.getTabAt(1).setCustomView(getTabView1(1));
        mtabLayout_main.getTabAt(2).setCustomView(getTabView2(2));
    }
    /**
     * Inflates the first tab's layout with no parent, takes its text from titles at the given
     * index and hides its image.
     */
    public View getTabView0(int curentTab) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_like, null);
        TextView txt_title = (TextView) v.findViewById(R.id.custom_tab_text_like);
        ImageView img_title_like = (ImageView) v.findViewById(R.id.custom_tab_img_like);
        txt_title.setText(titles.get(curentTab));
        img_title_like.setVisibility(View.INVISIBLE);
        return v;
    }
    /**
     * Builds the middle tab's view; the listener it adds keeps a reference to this view's image so
     * the image can be toggled later.
     */
    public View getTabView1(final int curentTab) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_hot, null);
        TextView txt_title = (TextView) v.findViewById(R.id.custom_tab_text_hot);
        final ImageView img_title_hot = (ImageView) v.findViewById(R.id.custom_tab_img_hot);
        txt_title.setText(titles.get(curentTab));
        img_title_hot.setVisibility(View.VISIBLE);
        mviewPager_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged (int state){
            }

            @Override
            public void onPageScrolled ( int position, float positionOffset, int positionOffsetPixels){
                // onPageScrolled reports the page on the left of the drag: swiping from page 1
                // toward 2 reports 1 until page 2 settles, while swiping from 1 toward 0 reports 0
                // at once.
                if(position == 0||position == 2){
                    img_title_hot.setVisibility(View.INVISIBLE);
                    // On pages 0 and 2 the hot image hides and a 3-pixel selection indicator marks
                    // the current tab.
                    mtabLayout_main.setSelectedTabIndicatorHeight(3);

                }else if(position == 1){
                    img_title_hot.setVisibility(View.VISIBLE);
                    // On page 1 a zero-height indicator disappears, so the visible image marks the
                    // tab instead.
                    mtabLayout_main.setSelectedTabIndicatorHeight(0);
                }
            }
            @Override
            public void onPageSelected ( int position){
            }
        });
        return v;
    }
    /**
     * Builds the third tab's view the same way as the first, with its image hidden and its title
     * read from titles.
     */
    public View getTabView2(int curentTab) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_new, null);
        TextView txt_title = (TextView) v.findViewById(R.id.custom_tab_text_new);
        ImageView img_title_hot = (ImageView) v.findViewById(R.id.custom_tab_img_new);
        img_title_hot.setVisibility(View.INVISIBLE);
        txt_title.setText(titles.get(curentTab));
        return v;
    }
}
