/*
 * Screen that inflates the bind layout and does nothing but close itself when common_back is
 * tapped. ButterKnife.bind attaches that click handler.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;

public class ActivityUserBind extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actitity_user_bindweichat);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.common_back)
    void onBack() { finish(); }
}
