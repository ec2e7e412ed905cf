package com.quamevia.ui;

import android.content.Intent;

import com.milanix.live.ActivityGuide;

/**
 * The first-run guide (com.milanix.live.ActivityGuide); when it closes the login screen follows,
 * since the splash screen that started it has finished.
 */
public class GuideActivity extends ActivityGuide {
	@Override
	public void finish() {
		startActivity(new Intent(this, LoginActivity.class));
		super.finish();
	}
}
