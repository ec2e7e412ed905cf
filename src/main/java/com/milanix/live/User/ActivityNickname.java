/*
 * Edits the nickname passed in the "nickname" extra. OK sends a non-empty name to the server on a
 * background task; on success it returns the name to the caller with RESULT_OK and closes. On
 * failure it shows an error and stays open. Cancel closes with RESULT_CANCELED.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.sdk.APIv2;

public class ActivityNickname extends Activity {
    @BindView(R.id.nickname)
    EditText mNicknameView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        ButterKnife.bind(this);
        String nickname = getIntent().getStringExtra("nickname");
        // The field starts with at most 15 characters; for example, a 16-character name becomes
        // its first 15.
        if (nickname.length() > 15)
            nickname = nickname.substring(0, 15);
        mNicknameView.setText(nickname);
        // Puts the cursor after the last character so typing appends.
        mNicknameView.setSelection(nickname.length());
    }

    @OnClick(R.id.cancel)
    public void onCancel() {
        // ActivityMe keeps the old name.
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.ok)
    public void onOK() {
        String nickname = mNicknameView.getText().toString();
        // Empty input sends nothing and leaves the screen open.
        if (nickname.length() >= 1) {
            new AsyncTask<String, Void, Integer>() {
                // Holds the name actually sent so the result carries that exact value.
                String nickname;

                protected Integer doInBackground(String... params) {
                    nickname = params[0];
                    return APIv2.getInstance().setUserInfo(nickname, null, null);
                }

                protected void onPostExecute(Integer result) {
                    // Code 0 is success; the name-taken code shows a fixed string resource; every
                    // other code shows the SDK's message for that code.
                    if (result == 0) {
                        Intent i = new Intent();
                        i.putExtra("nickname", nickname);
                        setResult(RESULT_OK, i);
                        finish();
                    } else if (com.milanix.sdk.Error.ERR_NICKNAME_IS_USED == result) {
                        Toast.makeText(ActivityNickname.this, getResources().getString(R.string.err_please_input_nickname), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityNickname.this, com.milanix.sdk.Error.GetErrMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute(new String[]{nickname});
        }
    }
}
