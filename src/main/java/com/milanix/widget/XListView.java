/*
 * Adds a text header and a text footer to a ListView and drives them from touch and scroll state.
 * onTouchEvent tracks a downward pull from the top of the list; on release past PULL_THRESHOLD it
 * sets mRefreshing and calls onRefresh. onScrollStateChanged and footer taps both go through
 * startLoadMore. That path calls onLoadMore only while load-more is enabled, no load is running
 * and a listener is set. The caller must call stopRefresh and stopLoadMore to clear the busy
 * flags, or neither callback fires again.
 */
package com.milanix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevia.ui.R;

/**
 * A ListView with pull-to-refresh and load-more: pulling down at the top past a threshold and letting
 * go calls onRefresh; reaching the end (or tapping the footer) calls onLoadMore while load-more is
 * enabled. stopRefresh/stopLoadMore end those states.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener
{
    public interface IXListViewListener
    {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Raw screen pixels of downward travel needed before a release counts as a refresh.
     */
    private static final int PULL_THRESHOLD = 60;

    private final TextView mHeader;
    private final TextView mFooter;
    private IXListViewListener mListener;
    private boolean mPullLoadEnable;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * -1 means no pull is being tracked. It is set on down and reset when the gesture ends.
     */
    private float mDownY = -1;

    public XListView(Context context)
    {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mHeader = makeBar(context, R.string.xlistview_header_hint_normal);
        mFooter = makeBar(context, R.string.xlistview_footer_hint_normal);
        mHeader.setVisibility(View.GONE);
        mFooter.setVisibility(View.GONE);
        mFooter.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startLoadMore();
            }
        });
        // The header is added as a non-selectable item at construction, so it always takes list
        // position 0.
        addHeaderView(mHeader, null, false);
        // The list listens to its own scroll state to detect reaching the end.
        super.setOnScrollListener(this);
    }

    private static TextView makeBar(Context context, int text)
    {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 20, 0, 20);
        return tv;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // The footer is added on the first setAdapter only, so later calls do not stack a second
        // footer.
        if (getFooterViewsCount() == 0)
            addFooterView(mFooter, null, false);
        super.setAdapter(adapter);
    }

    public void setPullLoadEnable(boolean enable)
    {
        mPullLoadEnable = enable;
        // Load-more is only enabled or disabled here, so the footer is visible exactly while
        // load-more is possible.
        mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener l)
    {
        mListener = l;
    }

    public void stopRefresh()
    {
        mRefreshing = false;
        mHeader.setText(R.string.xlistview_header_hint_normal);
        mHeader.setVisibility(View.GONE);
    }

    /**
     * The footer stays visible after loading; only its text goes back to the normal hint.
     */
    public void stopLoadMore()
    {
        mLoading = false;
        mFooter.setText(R.string.xlistview_footer_hint_normal);
    }

    private void startLoadMore()
    {
        // These guards stop duplicate onLoadMore calls while one is still running, and stop any
        // call when load-more is off or no listener is set.
        if (!mPullLoadEnable || mLoading || mListener == null)
            return;
        mLoading = true;
        mFooter.setText(R.string.xlistview_footer_loading);
        mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // The pull only counts when the list is at its top, no refresh is running and the
            // finger has moved down since the down event.
            if (!mRefreshing && getFirstVisiblePosition() == 0 && mDownY >= 0 && ev.getRawY() - mDownY > 0)
            {
                mHeader.setVisibility(View.VISIBLE);
                mHeader.setText(ev.getRawY() - mDownY > PULL_THRESHOLD ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
            }
            break;
        // Up, cancel and every other action end the gesture. Example: down at y 500 and release at
        // 580 is 80 px, more than 60, so onRefresh fires. A release at 540 just hides the header
        // again.
        default:
            if (!mRefreshing && getFirstVisiblePosition() == 0 && mDownY >= 0 && ev.getRawY() - mDownY > PULL_THRESHOLD && mListener != null)
            {
                mRefreshing = true;
                mHeader.setText(R.string.xlistview_header_hint_loading);
                mListener.onRefresh();
            }
            else if (!mRefreshing)
            {
                mHeader.setVisibility(View.GONE);
            }
            // Clearing the start point means a later move cannot continue the finished pull.
            mDownY = -1;
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // getCount includes the header and footer, so this fires once the footer row is on screen
        // and scrolling has stopped.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1)
            startLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
}
