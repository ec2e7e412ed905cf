/*
 * Switches between two tab fragments in one container and opens the live screen from a third
 * button. Both fragments are looked up by tag, so ones restored after recreation are reused
 * instead of added twice. The main fragment is created on first start, and the me fragment only on
 * its first tap. Tabs switch by hiding one fragment and showing the other, so each keeps its
 * state.
 */
package com.milanix.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quamevia.ui.R;
import com.milanix.live.Camera.ActivityPreview;
import com.milanix.live.Main.FragmentMain;
import com.milanix.live.User.FragmentMe;

/**
 * Hosts the main tab (FragmentMain) and the me tab (FragmentMe); the middle button goes live
 * (ActivityPreview). Log-out in the settings (result code 1) closes it.
 */
public class ActivityMain extends AppCompatActivity implements View.OnClickListener {
    /**
     * The result code that closes this activity when it comes back from any screen started for a
     * result here.
     */
    private static final int RESULT_LOGOUT = 1;

    private Fragment mFragmentMain;
    private Fragment mFragmentMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_live);

        mFragmentMain = getSupportFragmentManager().findFragmentByTag("main");
        mFragmentMe = getSupportFragmentManager().findFragmentByTag("me");
        if (mFragmentMain == null) {
            mFragmentMain = new FragmentMain();
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, mFragmentMain, "main").commit();
        }

        findViewById(R.id.main_tab_main).setOnClickListener(this);
        findViewById(R.id.main_tab_live).setOnClickListener(this);
        findViewById(R.id.main_tab_me).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_main:
                showTab(mFragmentMain, mFragmentMe);
                break;
            case R.id.main_tab_me:
                // The first tap on me adds that fragment and hides main in one transaction.
                if (mFragmentMe == null) {
                    mFragmentMe = new FragmentMe();
                    getSupportFragmentManager().beginTransaction().hide(mFragmentMain)
                            .add(R.id.main_container, mFragmentMe, "me").commit();
                } else {
                    showTab(mFragmentMe, mFragmentMain);
                }
                break;
            case R.id.main_tab_live:
                startActivity(new Intent(this, ActivityPreview.class));
                break;
        }
    }

    private void showTab(Fragment show, Fragment hide) {
        // Until the me fragment exists nothing needs hiding, so tapping main does nothing.
        if (hide == null) return;
        getSupportFragmentManager().beginTransaction().hide(hide).show(show).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FragmentMe's settings screen answers through here; the splash screen is already up.
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; only the result code is checked.
        if (resultCode == RESULT_LOGOUT) {
            finish();
        }
    }
}
