/*
 * Edits the signature passed in the "signature" extra and shows a live count of the characters
 * left out of 32. Save sends the text to the server on a background task. On success it returns
 * the text to the caller with RESULT_OK and closes; a negative code shows an error and keeps the
 * screen open. Cancel closes without setting a result.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.sdk.APIv2;

public class ActivitySignature extends Activity {
    @BindView(R.id.signature)
    EditText signView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_signature);
        ButterKnife.bind(this);
        // The watcher is added before setText, so filling in the initial text already updates the
        // counter.
        signView.addTextChangedListener(new TextWatcher());
        signView.setText(getIntent().getStringExtra("signature"));
    }

    @OnClick(R.id.cancel)
    void onBack() {
        // No result is set, so the caller receives RESULT_CANCELED and keeps the old signature.
        finish();
    }

    @OnClick(R.id.ok)
    void onSave() {
        new AsyncTask<String, Void, Integer>() {
            String signature;

            protected Integer doInBackground(String... params) {
                signature = params[0];
                return APIv2.getInstance().setUserInfo(null, null, signature);
            }

            protected void onPostExecute(Integer result) {
                // Only negative codes are failures; zero and positive codes are accepted.
                if (result < 0) {
                    Toast.makeText(ActivitySignature.this, "更新签名失败: " + result, Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent();
                    i.putExtra("signature", signature);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        }.execute(new String[]{signView.getText().toString()});
    }

    /**
     * Inner class named like the Android interface; it uses the activity's findViewById to reach
     * the counter.
     */
    class TextWatcher implements android.text.TextWatcher {
        private TextView view;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            view = (TextView) findViewById(R.id.sign_number);
            int num = s.length();
            // Shows the characters left; for example, 10 typed gives "22/32".
            num = 32 - num;
            view.setText(num + "/32");
        }
    }
}
