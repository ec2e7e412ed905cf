/*
 * Reads the raw agreement resource line by line into one string and shows it in a TextView; the
 * back button closes the page.
 */
package com.milanix.live.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 使用条款 (terms of use), opened from ActivityAbout: the user agreement R.raw.agreement (GBK),
 * the text ActivityAgreement shows.
 */
public class ActivityTermsOfUse extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);
        ButterKnife.bind(this);
        StringBuilder sb = new StringBuilder();
        try {
            // The charset name must match the file's encoding; an unknown name throws
            // UnsupportedEncodingException, which is an IOException and so lands in the catch
            // below.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.agreement), "gbk"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so each is put back; the text always ends with a
                // newline, and after a read error it holds the lines read so far.
                sb.append(line).append("\n");
            }
        } catch (IOException ignored) {
        }
        ((TextView) findViewById(R.id.term_text)).setText(sb);
    }

    @OnClick(R.id.term_back)
    void onBack() {
        finish();
    }
}
