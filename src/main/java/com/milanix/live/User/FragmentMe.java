/*
 * Shows the signed-in user's profile and account figures, and opens other screens from its
 * tappable areas. Each time the fragment resumes, updateUser fetches the user record in the
 * background into mUser. On success it copies the avatar and nickname into the application object
 * and fills the bound views through updateUI. The click handlers build their intents from mUser or
 * from the application's uid, so they carry whatever the most recent fetch stored.
 */
package com.milanix.live.User;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quamevia.ui.R;
import com.milanix.live.ApplicationLive;
import com.milanix.live.Payment.ActivityPayCharge;
import com.milanix.live.Setting.ActivitySetting;
import com.milanix.live.Utils.NumberHelper;
import com.milanix.sdk.APIv2;
import com.milanix.widget.CircleImageView;

public class FragmentMe extends Fragment {
    private static final int REQUEST_CODE_GETPIC = 4;
    /**
     * Shared between the background fetch, which fills it, and updateUI and the click handlers,
     * which read it on the main thread.
     */
    private APIv2.User mUser = new APIv2.User();

    @BindView(R.id.uid) TextView uidView;
    @BindView(R.id.avatar) CircleImageView avatarView;
    @BindView(R.id.nickname) TextView nicknameView;
    @BindView(R.id.gender) ImageView genderView;
    @BindView(R.id.level) TextView levelView;
    @BindView(R.id.follows) TextView followsView;
    @BindView(R.id.fans) TextView fansView;
    @BindView(R.id.videos) TextView videosView;
    @BindView(R.id.levels) TextView levelsView;
    @BindView(R.id.diamonds) TextView diamondsView;
    @BindView(R.id.money) TextView moneyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_main_fragment_me, container, false);
        // Binding must finish here, before onResume, because updateUI writes to these fields once
        // the fetch returns.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch runs on every resume, not only once, so the shown values are reloaded whenever
        // the user comes back to this screen.
        updateUser();
    }

    @OnClick(R.id.search)
    public void onSearch() {
        startActivity(new Intent(getContext(), ActivityUserSearch.class));
    }

    @OnClick(R.id.message)
    public void onMessage() {
        startActivity(new Intent(getContext(), ActivityUserMessage.class));
    }

    @OnClick(R.id.setting)
    public void onSetting() {
        startActivityForResult(new Intent(getActivity(), ActivitySetting.class), 1);
    }

    @OnClick({R.id.user, R.id.avatar})
    public void onEditUserInfo() {
        // Passes the profile fields from the last fetch as extras keyed uid, gender, avatar,
        // nickname and signature.
        Intent i = new Intent(getContext(), ActivityMe.class);
        i.putExtra("uid", mUser.suicamid);
        i.putExtra("gender", mUser.gender);
        i.putExtra("avatar", mUser.head_img_url);
        i.putExtra("nickname", mUser.nickname);
        i.putExtra("signature", mUser.sign);
        startActivity(i);
    }

    @OnClick(R.id.layout_video)
    public void onVideo() {
        // The count passed as the video extra is the same application field that updateUI shows in
        // videosView.
        startActivity(new Intent(getContext(), ActivityUserVideo.class).putExtra("video", mUser.application));
    }

    @OnClick(R.id.layout_level)
    public void onLevel() {
        Intent intent = new Intent(getContext(),ActivityMyGrade.class);
        intent.putExtra("level", mUser.level);
        startActivity(intent);
    }

    @OnClick(R.id.layout_money)
    public void onMoney() {
        startActivity(new Intent(getContext(), ActivityUserMoney.class));
    }

    @OnClick(R.id.layout_diamond)
    public void onAccount() {
        startActivity(new Intent(getContext(), ActivityPayCharge.class));
    }

    @OnClick(R.id.layout_follow)
    public void onFollow() {
        Intent i = new Intent(getContext(), ActivityUserFollow.class);
        // The follow and fans lists take the application's uid rather than mUser, so they do not
        // depend on a fetch having completed.
        i.putExtra("uid", ApplicationLive.getInstance().uid);
        startActivity(i);
    }

    @OnClick(R.id.layout_fans)
    public void onFans() {
        Intent i = new Intent(getContext(), ActivityUserFans.class);
        i.putExtra("uid", ApplicationLive.getInstance().uid);
        startActivity(i);
    }

    private void updateUI() {
        // Returns early when the fragment has left its activity or the activity is finishing,
        // since the fetch result can arrive after the user has left.
        if (getActivity() == null || getActivity().isFinishing()) return;

        Glide.with(this).load(mUser.head_img_url).into(avatarView);
        uidView.setText(String.valueOf(mUser.suicamid));
        nicknameView.setText(mUser.nickname);
        // Any gender string other than male, in any letter case, shows the female icon.
        genderView.setImageResource(mUser.gender.equalsIgnoreCase("male") ? R.mipmap.user_male : R.mipmap.user_female);
        levelView.setText(String.valueOf(mUser.level));
        videosView.setText(String.valueOf(mUser.application));
        levelsView.setText(String.valueOf(mUser.level));
        moneyView.setText(String.valueOf(mUser.suipiao));
        diamondsView.setText(String.valueOf(mUser.diamonds));
        // Follow and fan counts are formatted by NumberHelper, while the other numbers are shown
        // with String.valueOf.
        followsView.setText(NumberHelper.toString(mUser.following));
        fansView.setText(NumberHelper.toString(mUser.fans));
    }

    private void updateUser() {
        // getUserInfo runs off the main thread, fills mUser in place and returns a status code;
        // onPostExecute then handles that code on the main thread.
        new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                return APIv2.getInstance().getUserInfo(params[0], mUser);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Negative codes count as failures and are shown in the toast while the fragment
                // is still attached; zero and positive codes count as success.
                if (result<0) {
                    if (getContext() == null) return;
                    Toast.makeText(getContext(),"获取用户信息失败: "+result,Toast.LENGTH_SHORT).show();
                } else {
                    // The avatar and nickname are copied into the application object only on
                    // success, so a failed fetch leaves the earlier values there.
                    ApplicationLive.getInstance().avatar=mUser.head_img_url;
                    ApplicationLive.getInstance().nickname=mUser.nickname;
                    updateUI();
                }
            }
        }.execute(ApplicationLive.getInstance().uid);
    }
}
