/*
 * Builds a date-and-time picker from five WheelView widgets found in a given view and reads the
 * chosen value back as text. initDateTimePicker must run before getTime, because it looks up the
 * wheels and gives each its adapter and current item. It also hooks the year and month wheels to
 * setDays, so the day wheel is rebuilt for the chosen month whenever either turns. screenheight,
 * if set before that call, scales every wheel's text size, and type decides whether the hour and
 * minute wheels are shown and read.
 */
package com.quamevia.datetimepicker;

import android.view.View;

import com.quamevia.ui.R;

import java.util.Calendar;

/**
 * Date and time picker made of five wheels (year, month, day, hour, minute) found in the given
 * view. Type 0 shows date and time. getTime gives "yyyy-MM-dd HH:mm".
 */
public class WheelMain {
	/**
	 * The year wheel's item index is the offset from START_YEAR: item 0 is 1990, so 2024 is item
	 * 34.
	 */
	private static final int START_YEAR = 1990, END_YEAR = 2100;
	private View view;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	public int screenheight;
	private int type;

	public WheelMain(View view, int type) {
		this.view = view;
		this.type = type;
	}

	/** month is 0-based, as from Calendar. */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel(view.getContext().getString(R.string.q_year));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel(view.getContext().getString(R.string.q_month));
		// The month wheel's item 0 is its first value, so the 0-based Calendar month is used as
		// the index directly.
		wv_month.setCurrentItem(month);
		wv_day.setCyclic(true);
		wv_day.setLabel(view.getContext().getString(R.string.q_day));
		// setDays must come after the year and month setup because it reads both wheels' current
		// items. It must also come before the day is set, so the day wheel already has an adapter;
		// setCurrentItem ignores the index without one.
		setDays();
		wv_day.setCurrentItem(day - 1);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel(view.getContext().getString(R.string.q_hour));
		wv_hours.setCurrentItem(h);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
		wv_mins.setCyclic(true);
		wv_mins.setLabel(view.getContext().getString(R.string.q_minute));
		wv_mins.setCurrentItem(m);
		OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDays();
			}
		};
		wv_year.addChangingListener(daysFollow);
		wv_month.addChangingListener(daysFollow);
		// Text size is a fiftieth of the screen height, e.g. 1920 gives 38; a zero or unset height
		// leaves each wheel's default.
		int size = screenheight > 0 ? screenheight / 50 : 0;
		if (size > 0) {
			wv_year.TEXT_SIZE = wv_month.TEXT_SIZE = wv_day.TEXT_SIZE = size;
			wv_hours.TEXT_SIZE = wv_mins.TEXT_SIZE = size;
		}
		int timeVisibility = type == 0 ? View.VISIBLE : View.GONE;
		wv_hours.setVisibility(timeVisibility);
		wv_mins.setVisibility(timeVisibility);
	}

	/** The day wheel holds the days of the chosen month. */
	private void setDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() drops the current time fields so only year, month and day 1 are set; the month
		// is the 0-based wheel index, as Calendar expects.
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumericWheelAdapter(1, days));
		// A day past the new month's end is clamped to its last day, e.g. item 30 after switching
		// to February 2023 (28 days) becomes item 27.
		if (current >= days)
			wv_day.setCurrentItem(days - 1);
	}

	public String getTime() {
		StringBuilder sb = new StringBuilder();
		// The year is computed from the wheel index, while month, day, hour and minute are read as
		// the adapters' item text.
		sb.append(START_YEAR + wv_year.getCurrentItem()).append("-")
				.append(wv_month.getAdapter().getItem(wv_month.getCurrentItem())).append("-")
				.append(wv_day.getAdapter().getItem(wv_day.getCurrentItem()));
		if (type == 0)
			sb.append(" ").append(wv_hours.getAdapter().getItem(wv_hours.getCurrentItem())).append(":")
					.append(wv_mins.getAdapter().getItem(wv_mins.getCurrentItem()));
		return sb.toString();
	}
}
