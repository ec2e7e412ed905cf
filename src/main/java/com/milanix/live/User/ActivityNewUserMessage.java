/*
 * Shows one checkbox tied to the boolean "newmessage" in the private preferences "setting" and
 * writes each change back at once; back closes the page.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;

/**
 * 新消息通知 (new-message settings), opened from ActivitySetting: one switch for new-message
 * notices, kept in the preferences "setting" under "newmessage".
 */
public class ActivityNewUserMessage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_message);
        ButterKnife.bind(this);
        final SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
        CheckBox notify = (CheckBox) findViewById(R.id.newmessage_notify);
        // When the key was never stored the box starts checked; it is set before the listener is
        // attached, so loading the stored value writes nothing.
        notify.setChecked(prefs.getBoolean("newmessage", true));
        notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // commit writes to storage before returning, here on the main thread.
                prefs.edit().putBoolean("newmessage", checked).commit();
            }
        });
    }

    @OnClick(R.id.message_back)
    void onBack() {
        finish();
    }
}
