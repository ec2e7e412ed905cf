/*
 * Lets the user pick male or female. It preselects one option from the "gender" extra and
 * highlights the option the user taps. It then sends the choice to the server on a background
 * task. On success it returns the choice to the caller under the same extra and closes; on failure
 * it shows the error code and stays open.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.sdk.APIv2;

public class ActivityGender extends Activity {
    @BindView(R.id.female)
    TextView femaleView;
    @BindView(R.id.male)
    TextView maleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sex);
        ButterKnife.bind(this);
        // Calling equalsIgnoreCase on the literal tolerates a missing extra: null, "male" or any
        // value other than "female" selects male.
        if ("female".equalsIgnoreCase(getIntent().getStringExtra("gender")))
            femaleView.setSelected(true);
        else
            maleView.setSelected(true);
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @OnClick({R.id.male, R.id.female})
    public void onClick(View view) {
        // Both views are set on every tap, so exactly one option is ever shown as selected.
        maleView.setSelected(view.getId() == R.id.male);
        femaleView.setSelected(view.getId() == R.id.female);
        new AsyncTask<String, Void, Integer>() {
            String gender;

            protected Integer doInBackground(String... params) {
                // Keeps the value sent so onPostExecute can return the same string, e.g. "female".
                gender = params[0];
                return APIv2.getInstance().setUserInfo(null, gender, null);
            }

            protected void onPostExecute(Integer result) {
                // Only 0 counts as success; any other code keeps the screen open.
                if (result != 0) {
                    Toast.makeText(ActivityGender.this, "设置性别失败: " + result, Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent();
                    i.putExtra("gender", gender);
                    // ActivityMe requires RESULT_OK before reading the extra.
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        }.execute(new String[]{view.getId() == R.id.male ? "male" : "female"});
    }
}
