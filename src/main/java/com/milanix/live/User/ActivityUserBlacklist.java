/*
 * Blacklist screen whose only behaviour is finishing when the black_back view is tapped.
 * ButterKnife.bind wires that handler.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;

public class ActivityUserBlacklist extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_blacklist);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.black_back)
    void onBack() { finish(); }
}
