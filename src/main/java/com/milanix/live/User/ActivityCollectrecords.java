package com.milanix.live.User;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;

/**
 * 领取记录 (collect records), opened from ActivityUserMoney. No call of the app lists past
 * collections, so the list stays empty and shows its empty text.
 */
public class ActivityCollectrecords extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectrecords);
        ButterKnife.bind(this);
        ListView list = (ListView) findViewById(R.id.collectrecords_listview);
        list.setEmptyView(findViewById(R.id.collectrecords_empty));
    }

    @OnClick(R.id.contact_back)
    void onBack() {
        finish();
    }
}
