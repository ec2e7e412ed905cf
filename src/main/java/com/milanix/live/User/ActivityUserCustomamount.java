/*
 * Screen that only inflates the custom amount layout. It has no bound views and no click handlers.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.os.Bundle;

import com.quamevia.ui.R;

public class ActivityUserCustomamount extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_customamount);
    }

}
