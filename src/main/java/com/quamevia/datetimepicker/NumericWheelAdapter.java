/*
 * Offers the integers minValue to maxValue as zero-padded text; for example, 0 to 59 gives 60
 * items and index 5 is "05".
 */
package com.quamevia.datetimepicker;

/**
 * Numbers from minValue to maxValue, two digits at least ("05").
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		// An index outside 0 to count-1 gives null.
		if (index >= 0 && index < getItemsCount())
			return String.format("%02d", minValue + index);
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// The reported maximum length is at least 2, matching the zero padding.
		return Math.max(String.valueOf(maxValue).length(), 2);
	}
}
