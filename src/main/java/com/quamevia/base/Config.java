/*
 * Converts dp to pixels by display density, rounding to nearest: 10 dp at density 1.5 gives 15.
 */
package com.quamevia.base;

import android.content.Context;

public class Config {
	public static int dip2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
