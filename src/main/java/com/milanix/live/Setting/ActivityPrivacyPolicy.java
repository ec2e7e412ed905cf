/*
 * Shows the privacy-policy layout and closes on back; nothing is loaded or saved here.
 */
package com.milanix.live.Setting;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;

/**
 * 隐私政策 (privacy policy), opened from ActivityAbout: a text page.
 */
public class ActivityPrivacyPolicy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Must follow setContentView, since the binding looks the back button up in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.privacy_back)
    void onBack() {
        finish();
    }
}
