/*
 * Pages through three full-screen guide images in a ViewPager with a row of dot indicators below.
 * The dot for the current page is disabled to mark it, and tapping a dot jumps to its page. The
 * close text appears only on the last page and returns RESULT_OK.
 */
package com.milanix.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevia.ui.R;

import java.util.ArrayList;

public class ActivityGuide extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mViewPager;
    /**
     * The length of this array sets the page count, the number of dots that are wired up, and
     * which page counts as the last one.
     */
    private static final int[] pics = {
            R.mipmap.guide1,
            R.mipmap.guide2,
            R.mipmap.guide3
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        initViewPages();
        initPoints();

        TextView tv_close = (TextView)findViewById(R.id.activity_guide_close);
        tv_close.setFocusable(true);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    //初始化
    private void initViewPages() {
        ArrayList<View> views = new ArrayList<View>();

        // Each page is an ImageView that fills the pager; FIT_XY stretches the image to the view
        // without keeping its aspect ratio.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //往views不停的添加view
        for (int i = 0; i < pics.length; i++)
        {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(pics[i]);
            views.add(iv);
        }

        mViewPager = (ViewPager) findViewById(R.id.activity_guide_viewpager);
        mViewPager.setAdapter(new ViewPagerAdapter(views));
        mViewPager.addOnPageChangeListener(this);
    }

    // 初始化底部小圆点
    private void initPoints()
    {
        // The layout's LinearLayout must hold at least pics.length ImageView children in page
        // order. Child i is tagged with i, and only dot 0 starts disabled to match page 0.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_guide_ll);
        for (int i = 0; i < pics.length; i++)
        {
            ImageView view = (ImageView) linearLayout.getChildAt(i);
            view.setEnabled(i == 0 ? false : true);
            view.setOnClickListener(this);
            view.setTag(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_guide_ll);
        for (int i = 0; i < pics.length; i++)
        {
            ImageView view = (ImageView) linearLayout.getChildAt(i);
            // For example, position 2 leaves dots 0 and 1 enabled and disables dot 2. It also
            // shows the close text, since 2 equals 3 - 1.
            view.setEnabled(i == position ? false : true);
        }

        TextView tv_close = (TextView)findViewById(R.id.activity_guide_close);
        tv_close.setVisibility(position==pics.length-1?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer page index set in initPoints, so the cast unboxes straight to a
        // pager position.
        int position = (Integer) v.getTag();
        ViewPager vp = (ViewPager) findViewById(R.id.activity_guide_viewpager);
        vp.setCurrentItem(position);
    }
}
