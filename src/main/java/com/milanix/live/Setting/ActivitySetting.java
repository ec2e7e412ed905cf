/*
 * Settings menu whose buttons, wired by ButterKnife in onCreate, close the screen, open the about,
 * feedback or new-message screens, or log out. Logout overwrites the saved token in the "login"
 * preferences, starts ActivitySplash and finishes with result code 1 for the caller.
 */
package com.milanix.live.Setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.live.ActivitySplash;
import com.milanix.live.User.ActivityNewUserMessage;

public class ActivitySetting extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

    }
    @OnClick(R.id.setting_back) void onBack() {
        finish();
    }

    @OnClick(R.id.about) void onAbout(){
        startActivity(new Intent(this,ActivityAbout.class));
    }

    @OnClick(R.id.feedback) void onFeedback(){
        startActivity(new Intent(this,ActivityFeedBack.class));
    }
    @OnClick(R.id.newmessage) void onMessage() {
        startActivity(new Intent(this, ActivityNewUserMessage.class));
    }

    @OnClick(R.id.logout) void onLogout(){
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("token","");
        // commit writes synchronously, so the token is replaced before the splash screen starts.
        editor.commit();

        startActivity(new Intent(this, ActivitySplash.class));

        // Set before finish so that the caller receives 1 as the result code.
        setResult(1);
        finish();
    }
}
