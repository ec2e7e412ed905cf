package com.milanix.live.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quamevia.ui.R;

/**
 * 意见反馈 (feedback), opened from ActivitySetting. The app's server has no feedback call, so the
 * written text is handed to a mail or message app of the user's choice; empty text is refused.
 */
public class ActivityFeedBack extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText content = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(ActivityFeedBack.this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title));
                send.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(send, getString(R.string.feedback_title)));
                finish();
            }
        });
    }
}
