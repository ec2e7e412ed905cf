/*
 * Shows one user's profile. onCreate reads the "uid" extra, starts a background fetch that fills
 * mUser, and builds a tab pager holding a record fragment for the same uid. When the fetch returns
 * a non-negative code, updateUI copies mUser's fields into the bound views; a negative code only
 * shows a toast. Clicking the follows or fans counts opens the follow or fan list for this uid.
 */
package com.milanix.live.User;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quamevia.ui.R;
import com.milanix.live.Main.TabFragmentAdapter;
import com.milanix.live.Utils.NumberHelper;
import com.milanix.sdk.APIv2;
import com.milanix.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ActivityUser extends AppCompatActivity {
    /**
     * User id from the launching Intent. It is passed to the fetch, to the record fragment and to
     * the follow and fan screens, and it is null if the extra is absent.
     */
    private String mUid;
    /**
     * Filled in place by getUserInfo on the background thread, then read by updateUI on the UI
     * thread once onPostExecute runs.
     */
    private APIv2.User mUser = new APIv2.User();

    @BindView(R.id.nickname)
    TextView nicknameView;
    @BindView(R.id.avatar)
    CircleImageView avatarView;
    @BindView(R.id.gender)
    ImageView genderView;
    @BindView(R.id.uid)
    TextView uidView;

    @BindView(R.id.level)
    TextView levelView;
    @BindView(R.id.follows)
    TextView followsView;
    @BindView(R.id.fans)
    TextView fansView;
    @BindView(R.id.videos)
    TextView videosView;
    @BindView(R.id.Tablayout_myvideo_userinfo)
    TabLayout TablayoutMyvideoUserinfo;
    @BindView(R.id.viewPager_myvideo_userinfo)
    ControlScrollViewPager viewPagerMyvideoUserinfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Binding must come after setContentView so the annotated views exist, and before initView
        // uses the pager and tab layout.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mUid = intent.getStringExtra("uid");
        // The fetch is asynchronous, so initView runs and the screen appears before any user data
        // has arrived.
        updateUser();
        initView();
    }

    /*初始化视图*/
    private void initView() {
        List<Fragment> fragments = new ArrayList<>();
        FragmentUserRecord frag = new FragmentUserRecord();
        frag.setUid(mUid);
        fragments.add(frag);

        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPagerMyvideoUserinfo.setAdapter(fragmentAdapter);
        // setupWithViewPager creates tabs from the adapter's pages, so the label loop below is
        // bounded by that tab count and labels tabs in order from tabs.
        TablayoutMyvideoUserinfo.setupWithViewPager(viewPagerMyvideoUserinfo);
        TablayoutMyvideoUserinfo.setTabMode(TabLayout.MODE_FIXED);
        String[] tabs = {"最新", "最热"};
        for (int i = 0; i < TablayoutMyvideoUserinfo.getTabCount(); i++) {
            TablayoutMyvideoUserinfo.getTabAt(i).setText(tabs[i]);
        }
    }

    @OnClick(2131558710)
    public void onClick() {
        finish();
    }

    @OnClick(R.id.follows)
    public void onFollow() {
        Intent i = new Intent(this, ActivityUserFollow.class);
        i.putExtra("uid", mUid);
        startActivity(i);
    }

    @OnClick(R.id.fans)
    public void onFans() {
        Intent i = new Intent(this, ActivityUserFans.class);
        i.putExtra("uid", mUid);
        startActivity(i);
    }

    private void updateUI() {
        // The fetch can finish after the user has left, so views are not touched once the activity
        // is finishing.
        if (!this.isFinishing()) {
            // Glide loads the avatar URL asynchronously into the circular image view.
            Glide.with(this).load(mUser.head_img_url).into(avatarView);
            uidView.setText(String.valueOf(mUser.suicamid));
            nicknameView.setText(mUser.nickname);
            // Any value other than "male", compared case-insensitively, shows the female icon.
            genderView.setImageResource(
              mUser.gender.equalsIgnoreCase("male") ? R.mipmap.user_male : R.mipmap.user_female);
            levelView.setText(String.valueOf(mUser.level));
            // Follow and fan counts are formatted through NumberHelper, while level and the
            // application count are shown as plain numbers.
            followsView.setText(NumberHelper.toString(mUser.following));
            fansView.setText(NumberHelper.toString(mUser.fans));
            videosView.setText(String.valueOf(mUser.application));
        }
    }

    private void updateUser() {
        (new AsyncTask<String, Void, Integer>(){
            @Override
            protected Integer doInBackground(String... params) {
                // Runs off the UI thread. The returned code decides in onPostExecute whether the
                // views are refreshed.
                return APIv2.getInstance().getUserInfo(mUid, mUser);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Negative codes are failures, shown in a short toast with the code appended. Zero
                // or any positive code triggers updateUI.
                if (result < 0) {
                    Toast.makeText(ActivityUser.this, "获取用户信息失败: " + result, Toast.LENGTH_SHORT).show();
                } else {
                    updateUI();
                }
            }
        }).execute();
    }
}
