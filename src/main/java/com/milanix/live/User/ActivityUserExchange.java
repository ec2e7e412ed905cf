/*
 * Exchange screen. Tapping the Customamount text opens ActivityUserCustomamount, and
 * exchange_back, bound through ButterKnife, closes the screen.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;

public class ActivityUserExchange extends Activity {
    private TextView mtextView_Custom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_exchange);
        ButterKnife.bind(this);
        // Looked up with findViewById rather than @BindView, so ButterKnife.bind above only wires
        // onBack. It must run after setContentView or the lookup returns null.
        mtextView_Custom = (TextView)findViewById(R.id.Customamount);
        mtextView_Custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityUserExchange.this, ActivityUserCustomamount.class);
                startActivity(intent);
            }
        });

    }

    @OnClick(R.id.exchange_back)
    void onBack() { finish(); }
}
