/*
 * Shows adapter items side by side, and scrolls them sideways by moving every child left by an
 * offset instead of scrolling the canvas. populate creates one child per adapter item on each data
 * change. onMeasure sizes those children, and onLayout places them left to right shifted by
 * mScrollX. A gesture detector fed from dispatchTouchEvent updates mScrollX and requests a new
 * layout. It also maps taps back to the item under the finger.
 */
package com.milanix.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right, scrolled sideways with the finger. A tap on an item calls the
 * OnItemClickListener with that item's own view.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
    private ListAdapter mAdapter;
    /**
     * Horizontal scroll offset in pixels. It is kept between 0 and (content width minus view
     * width), and it is applied only in onLayout.
     */
    private int mScrollX;
    private final GestureDetector mGesture;
    /**
     * Rebuilds every child on any data change or invalidation, so the shown items always match the
     * adapter's current count.
     */
    private final DataSetObserver mObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            populate();
        }

        @Override
        public void onInvalidated()
        {
            populate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // Claiming the down event is what lets the detector receive the later scroll and
                // tap events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
            {
                // Children sit at -mScrollX, so the last child's right edge plus mScrollX is the
                // full content width.
                int width = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + mScrollX;
                // Example: five items 100 px wide in a 300 px view give a content width of 500 and
                // a maximum offset of 200. With mScrollX 150 and dx 80, the new offset is min(230,
                // 200) = 200. Content narrower than the view keeps the offset at 0.
                mScrollX = Math.max(0, Math.min(mScrollX + (int) dx, Math.max(0, width - getWidth())));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                // Only the x coordinate is tested, so a tap anywhere in an item's column counts,
                // whatever its height.
                for (int i = 0; i < getChildCount(); i++)
                {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight())
                    {
                        // Child index i equals the adapter position because populate adds every
                        // item, in order, with none skipped or recycled.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter()
    {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mObserver);
        populate();
    }

    /**
     * Drops all children and asks the adapter for a fresh view for each item, passing null so that
     * no view is ever reused. With a null adapter the list ends up empty.
     */
    private void populate()
    {
        removeAllViewsInLayout();
        if (mAdapter != null)
        {
            for (int i = 0; i < mAdapter.getCount(); i++)
            {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null)
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Adds the child without triggering a layout from each add. The single
                // requestLayout after the loop covers them all.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView()
    {
        return null;
    }

    @Override
    public void setSelection(int position)
    {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The list's own size comes from the parent's specs. Children cannot change it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A positive fixed width is used exactly. Wrap-content and match-parent widths get an
            // unspecified spec, so the child takes its natural width.
            int w = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // A positive fixed height is used exactly. Any other height may grow up to the list's
            // measured height.
            child.measure(w, lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Starting at -mScrollX moves every child left by the scroll offset. Children are placed
        // edge to edge from the top with no padding.
        int x = -mScrollX;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The non-short-circuit | makes sure the children still receive every event after the
        // gesture detector has seen it.
        return mGesture.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
    }
}
