/*
 * Shows the end-of-live screen with two buttons, each returning a boolean "SaveRec" extra and
 * finishing: true from the back button and false from the delete button.
 */
package com.milanix.live.Live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;

public class ActivityLiveOver extends Activity {

    @BindView(R.id.live_over_back)
    TextView liveOverBack;
    @BindView(R.id.live_over_del)
    TextView liveOverDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_over);
        ButterKnife.bind(this);

    }

    @OnClick(R.id.live_over_back)
    public void onClick() {
        Intent i=new Intent();
        i.putExtra("SaveRec",true);
        // The result code is RESULT_CANCELED, so callers must read "SaveRec" rather than the
        // result code.
        setResult(RESULT_CANCELED,i);
        finish();
    }

    @OnClick(R.id.live_over_del)
    public void onClickDel() {
        Intent i=new Intent();
        // Same result code as the back button, with SaveRec set to false.
        i.putExtra("SaveRec",false);
        setResult(RESULT_CANCELED,i);
        finish();
    }

}
