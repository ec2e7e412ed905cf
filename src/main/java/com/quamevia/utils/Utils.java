/*
 * Two static helpers: a digits-only string check and PNG encoding of a bitmap.
 */
package com.quamevia.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

public class Utils {
	public static boolean isNumeric(String str) {
		// "[0-9]*" also matches the empty string, so "" counts as numeric.
		return Pattern.compile("[0-9]*").matcher(str).matches();
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle)
			bmp.recycle();
		return out.toByteArray();
	}
}
