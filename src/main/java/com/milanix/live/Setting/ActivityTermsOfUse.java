package com.milanix.live.Setting;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;

/**
 * 使用条款 (terms of use), opened from ActivityAbout: a text page.
 */
public class ActivityTermsOfUse extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.term_back)
    void onBack() {
        finish();
    }
}
