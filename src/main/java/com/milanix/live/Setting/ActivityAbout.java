/*
 * Shows the about screen. Clicks bound by ButterKnife in onCreate either close it or open the
 * privacy policy, terms of use or contact screen. Each opened screen goes on top of this one, so
 * leaving it returns here.
 */
package com.milanix.live.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;

public class ActivityAbout extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, because binding looks the views up in the layout just set.
        ButterKnife.bind(this);
    }
    @OnClick(R.id.about_back) void onBack() {
        finish();
    }

    @OnClick(R.id.privacy) public void onPrivacy() {
        Intent intent = new Intent(this, ActivityPrivacyPolicy.class);
        startActivity(intent);
    }
    @OnClick(R.id.terms) public void onTerms(){
        Intent intent = new Intent(this, ActivityTermsOfUse.class);
        startActivity(intent);
    }
    @OnClick(R.id.contact) public void onContact() {
        Intent intent = new Intent(this, ActivityContactUs.class);
        startActivity(intent);
    }

}
