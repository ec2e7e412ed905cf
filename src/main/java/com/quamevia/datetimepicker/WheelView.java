/*
 * Draws a vertical wheel of adapter items as a custom View and turns it by touch. Drag distance
 * from a GestureDetector accumulates in scrolled, and each full item height moves the current item
 * one step through setCurrentItem. setCurrentItem wraps or clamps the index and tells every
 * changing listener. onDraw paints five rows centred on the current item, the centre one black
 * with the label appended. TEXT_SIZE drives both row height and measured size, so it should be set
 * before layout.
 */
package com.quamevia.datetimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the current item in the middle with its neighbours above and below, turned
 * by dragging up or down (one item per item height).
 */
public class WheelView extends View {
	/**
	 * Public and read by itemHeight, onMeasure and onDraw each time; WheelMain assigns it
	 * directly.
	 */
	public int TEXT_SIZE = 40;
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private String label;
	/**
	 * Drag distance not yet turned into whole item steps; GestureDetector's positive dy means the
	 * finger moved up.
	 */
	private float scrolled = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final GestureDetector detector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the detector go on reporting scrolls for
				// this gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrolled += dy;
				// The cast truncates toward zero, so a partial item carries over in either
				// direction. With TEXT_SIZE 40 the item height is 60, and 130 px gives two steps
				// and leaves 10.
				int steps = (int) (scrolled / itemHeight());
				if (steps != 0) {
					scrolled -= steps * itemHeight();
					setCurrentItem(currentItem + steps);
				}
				return true;
			}
		});
	}

	private int itemHeight() {
		// Integer arithmetic: 40 gives 60, 25 gives 37.
		return TEXT_SIZE * 3 / 2;
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// With no adapter or an empty one the call is ignored and currentItem keeps its old value.
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		if (cyclic)
			index = ((index % count) + count) % count;
		else
			index = Math.max(0, Math.min(count - 1, index));
		// Listeners run only on an actual change, synchronously and after currentItem is updated,
		// so they read the new value.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners)
				l.onChanged(this, old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width allows the adapter's longest item plus two characters, each taken as two thirds of
		// the text size.
		int w = (adapter == null ? 2 : adapter.getMaximumLength() + 2) * TEXT_SIZE * 2 / 3;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null)
			return;
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		int count = adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		// Rows run from -2 to 2 around the current item; rows whose getItem gives null are
		// skipped.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0)
				index = ((index % count) + count) % count;
			String text = adapter.getItem(index);
			if (text == null)
				continue;
			if (i == 0 && label != null)
				text = text + label;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Adding TEXT_SIZE/3 lowers the baseline so the text sits near the middle of its row.
			canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight() + TEXT_SIZE / 3f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = detector.onTouchEvent(event);
		// Leftover drag is dropped when each gesture ends, so the next one starts from zero.
		if (event.getAction() == MotionEvent.ACTION_UP)
			scrolled = 0;
		return handled || super.onTouchEvent(event);
	}
}
