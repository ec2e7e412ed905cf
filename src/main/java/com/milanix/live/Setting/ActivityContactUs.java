package com.milanix.live.Setting;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;

/**
 * 联系我们 (contact us), opened from ActivityAbout: a text page pointing to the feedback screen.
 */
public class ActivityContactUs extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.contact_back)
    void onBack() {
        finish();
    }
}
