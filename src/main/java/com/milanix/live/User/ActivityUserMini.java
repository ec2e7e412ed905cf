/*
 * Shows a compact profile card for the user whose id arrives in the "uid" intent extra. onCreate
 * binds the views and starts a background task that fills the shared mUser object from the server;
 * updateUI then copies its fields into the views. The follow button runs a second task that
 * follows or unfollows according to mUser.isfollow. On success that task flips the flag and
 * adjusts the fan count locally before redrawing. A touch no child view handles, the close button,
 * or opening the full profile all finish this activity.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quamevia.ui.R;
import com.milanix.live.Utils.NumberHelper;
import com.milanix.sdk.APIv2;
import com.milanix.widget.CircleImageView;

public class ActivityUserMini extends Activity {

    @BindView(R.id.avatar) CircleImageView avatarView;
    @BindView(R.id.nickname) TextView nicknameView;
    @BindView(R.id.gender) ImageView genderView;
    @BindView(R.id.level) TextView levelView;
    @BindView(R.id.uid) TextView uidView;
    @BindView(R.id.city) TextView cityView;
    @BindView(R.id.signature) TextView signatureView;
    @BindView(R.id.follows) TextView followsView;
    @BindView(R.id.fans) TextView fansView;
    @BindView(R.id.diamond) TextView diamondView;
    @BindView(R.id.money) TextView moneyView;
    @BindView(R.id.follow) TextView followButton;

    private String mUid;
    /**
     * Created empty up front, so the follow task can read isfollow before the info task returns;
     * getUserInfo receives this same instance to fill.
     */
    private APIv2.User mUser = new APIv2.User();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_mini);
        ButterKnife.bind(this);

        // Null when the launching intent carries no "uid" extra; the value goes unchanged to every
        // server call here.
        mUid = getIntent().getStringExtra("uid");
        updateUser();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @OnClick(R.id.follow)
    public void follow() {
        class FollowTask extends AsyncTask<String, Void, Integer> {
            @Override
            protected Integer doInBackground(String... p) {
                int res;
                // An isfollow of 1 means the user is already followed, so one button toggles: 1
                // unfollows, any other value follows.
                if (1 == mUser.isfollow) {
                    res = APIv2.getInstance().unfollow(mUid);
                } else {
                    res = APIv2.getInstance().follow(mUid);
                }
                return res;
            }

            @Override
            protected void onPostExecute(Integer ret) {
                // A negative code counts as failure and is shown with its number; zero or positive
                // counts as success.
                if (ret < 0) {
                    Toast.makeText(ActivityUserMini.this, "失败: " + ret, Toast.LENGTH_SHORT).show();
                } else {
                    // The state is flipped locally instead of being fetched again: for example,
                    // isfollow 0 with fans 10 becomes isfollow 1 with fans 11, and the button
                    // switches to the followed label.
                    mUser.isfollow = ((1 == mUser.isfollow) ? 0 : 1);
                    mUser.fans += 1 == mUser.isfollow ? 1 : -1;
                    updateUI();
                }
            }
        }
        // The argument is ignored; doInBackground reads mUid from the activity.
        new FollowTask().execute(mUid);
    }

    @OnClick(R.id.close)
    public void onClick() {
        finish();
    }

    @OnClick(R.id.user)
    public void onUser() {
        Intent i = new Intent(ActivityUserMini.this, ActivityUser.class);
        i.putExtra("uid", mUid);
        startActivity(i);
        finish();
    }

    private void updateUI() {
        // A task can finish after finish() was called, so drawing is skipped once the activity is
        // closing.
        if (isFinishing()) return;

        Glide.with(this)
                .load(mUser.head_img_url)
                .into(avatarView);
        uidView.setText(String.valueOf(mUser.suicamid));
        nicknameView.setText(mUser.nickname);
        genderView.setImageResource(mUser.gender.equalsIgnoreCase("male") ? R.mipmap.user_male : R.mipmap.user_female);
        levelView.setText(String.valueOf(mUser.level));
        // An empty city or signature falls back to a default string resource.
        cityView.setText(mUser.city.length() < 1 ? getString(R.string.default_city) : mUser.city);
        signatureView.setText(mUser.sign.length() < 1 ? getString(R.string.default_signature) : mUser.sign);
        moneyView.setText(String.valueOf(mUser.suipiao));
        diamondView.setText(String.valueOf(mUser.diamonds));
        followsView.setText(NumberHelper.toString(mUser.following));
        fansView.setText(NumberHelper.toString(mUser.fans));
        followButton.setText(getString(1 == mUser.isfollow ? R.string.followed : R.string.follow));
    }

    private void updateUser() {
        class UserInfoTask extends AsyncTask<String, Void, Integer> {
            ActivityUserMini activity;

            @Override
            protected Integer doInBackground(String... p) {
                activity = ActivityUserMini.this;
                // Runs off the main thread; the returned code decides in onPostExecute whether to
                // redraw or show a toast.
                return APIv2.getInstance().getUserInfo(mUid, mUser);
            }

            @Override
            protected void onPostExecute(Integer ret) {
                if (ret < 0) {
                    Toast.makeText(activity, "获取用户信息失败: " + ret, Toast.LENGTH_SHORT).show();
                } else {
                    updateUI();
                }
            }
        }
        new UserInfoTask().execute();
    }
}
