package com.quamevia.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.quamevia.ui.R;

/**
 * Base of the com.quamevia screens: number display, double Back to exit, exit, update check.
 */
public class BaseActivity extends Activity {
	private static BaseActivity instance;
	private boolean mDoubleBackExist = false;
	private long mLastBackTime = 0;

	public static BaseActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	/** A count as shown: up to 9999 as is, from 10000 in 万 with one decimal ("12345" gives "1.2万"). */
	public String GetShowNumber(String number) {
		if (number == null || number.equals(""))
			return "0";
		long n;
		try {
			n = Long.parseLong(number.trim());
		} catch (NumberFormatException e) {
			return number;
		}
		if (n < 10000)
			return String.valueOf(n);
		return String.format("%.1f万", n / 10000.0);
	}

	public void SetDoubleBackExist(boolean exist) {
		mDoubleBackExist = exist;
	}

	@Override
	public void onBackPressed() {
		if (!mDoubleBackExist) {
			super.onBackPressed();
			return;
		}
		long now = System.currentTimeMillis();
		if (now - mLastBackTime > 2000) {
			mLastBackTime = now;
			Toast.makeText(this, R.string.q_press_back_again, Toast.LENGTH_SHORT).show();
		} else {
			ExitNow();
		}
	}

	/** Closes every screen of the app's task. */
	public void ExitNow() {
		finishAffinity();
	}

	/**
	 * The SDK has no version call, so there is no newer version to offer: the check reports the
	 * current one as the latest when asked to show it.
	 */
	public void getServerVerCode(boolean showIfLatest) {
		if (showIfLatest)
			Toast.makeText(this, ErrorInfo.GetErrMessage(ErrorInfo.ERR_NO_NEED_TO_UPDATE), Toast.LENGTH_SHORT).show();
	}
}
