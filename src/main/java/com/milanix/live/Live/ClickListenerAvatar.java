/*
 * Opens ActivityUserMini for a fixed user id when the view is tapped, passing the id as the "uid"
 * extra and starting the activity from the view's own context.
 */
package com.milanix.live.Live;

import android.content.Intent;
import android.view.View;

import com.milanix.live.User.ActivityUserMini;

public class ClickListenerAvatar implements View.OnClickListener {

    private String mUid;

    public ClickListenerAvatar(String uid) {
        mUid = uid;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), ActivityUserMini.class);
        intent.putExtra("uid", mUid);
        v.getContext().startActivity(intent);
    }
}
