/*
 * Displays the full agreement layout, locked to portrait, when the user taps the summary text on
 * the agreement screen.
 */
package com.quamevia.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quamevia.base.BaseActivity;

public class AgreementTextActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement_text);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
	}
}
