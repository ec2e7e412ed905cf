/*
 * Shows the signed-in user's profile from launch extras and opens an editor for the avatar,
 * signature, gender or nickname. Each editor is started for a result with its layout's id as the
 * request code. onActivityResult switches on that code to update mUser and the matching view. The
 * avatar is the exception: its returned JPEG bytes are uploaded first and displayed only if the
 * upload succeeds.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quamevia.ui.R;
import com.milanix.sdk.APIv2;
import com.milanix.widget.CircleImageView;

public class ActivityMe extends Activity {
    @BindView(R.id.uid)
    TextView uidView;
    @BindView(R.id.gender)
    ImageView genderView;
    @BindView(R.id.avatar)
    CircleImageView avatarView;
    @BindView(R.id.nickname)
    TextView nicknameView;
    /**
     * Local copy of the profile; edits update it so the next editor opens with the latest values.
     */
    private APIv2.User mUser = new APIv2.User();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        ButterKnife.bind(this);
        Intent i = getIntent();
        // A missing "uid" extra shows as 0.
        mUser.suicamid = i.getIntExtra("uid", 0);
        mUser.gender = i.getStringExtra("gender");
        mUser.nickname = i.getStringExtra("nickname");
        mUser.head_img_url = i.getStringExtra("avatar");
        mUser.sign = i.getStringExtra("signature");

        uidView.setText(String.valueOf(mUser.suicamid));
        nicknameView.setText(mUser.nickname);
        // Only "male", in any letter case, picks the male icon; every other string picks the
        // female icon.
        genderView.setImageResource(mUser.gender.equalsIgnoreCase("male") ? R.mipmap.user_male : R.mipmap.user_female);
        Glide.with(this).load(mUser.head_img_url).into(avatarView);
    }

    @OnClick(R.id.layout_avatar)
    public void onAvatar() {
        Intent intent = new Intent(this, SelectPicPopupWindow.class);
        // The layout id doubles as the request code, so onActivityResult can tell which editor
        // answered.
        startActivityForResult(intent, R.id.layout_avatar);
    }

    @OnClick(R.id.layout_signature)
    public void onSignature() {
        Intent intent = new Intent(this, ActivitySignature.class);
        intent.putExtra("signature", mUser.sign);
        startActivityForResult(intent, R.id.layout_signature);
    }

    @OnClick(R.id.layout_gender)
    public void onGender() {
        Intent intent = new Intent(this, ActivityGender.class);
        intent.putExtra("gender", mUser.gender);
        startActivityForResult(intent, R.id.layout_gender);
    }

    @OnClick(R.id.layout_nickname)
    public void onNickname() {
        Intent intent = new Intent(this, ActivityNickname.class);
        String nick = mUser.nickname;
        // Names longer than 16 characters are cut to their first 15; for example, 20 characters
        // become 15. A name of exactly 16 passes through, and ActivityNickname then trims it to
        // 15.
        if (nick.length() > 16)
            nick = nick.substring(0, 15);
        intent.putExtra("nickname", nick);
        startActivityForResult(intent, R.id.layout_nickname);
    }

    @OnClick(R.id.useredit_back)
    void onBack() {
        finish();
    }

    // Request codes are the ids of the layouts that started the editors.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves the profile unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case R.id.layout_nickname:
                    // ActivityNickname has already saved this name on the server, so only local
                    // state changes here.
                    mUser.nickname = data.getStringExtra("nickname");
                    nicknameView.setText(mUser.nickname);
                    break;
                case R.id.layout_gender:
                    mUser.gender = data.getStringExtra("gender");
                    genderView.setImageResource(mUser.gender.equalsIgnoreCase("male") ? R.mipmap.user_male : R.mipmap.user_female);
                    break;
                case R.id.layout_avatar:
                    // The picker returns raw JPEG bytes under "jpeg"; the upload happens here
                    // rather than in the picker.
                    uploadAvatar(data.getByteArrayExtra("jpeg"));
                    break;
                case R.id.layout_signature:
                    // No view shows the signature; it is stored so the next ActivitySignature
                    // launch starts from it.
                    mUser.sign = data.getStringExtra("signature");
                    break;
            }
        }
    }

    /**
     * Uploads the avatar bytes off the main thread, then loads the same bytes into avatarView on
     * success.
     */
    private void uploadAvatar(byte[] avatar) {
        new AsyncTask<byte[], Void, Integer>() {
            byte[] jpeg;

            protected Integer doInBackground(byte[]... params) {
                // Keeps the bytes for onPostExecute, which cannot see the params array.
                jpeg = params[0];
                return APIv2.getInstance().SetHeadPicture(params[0]);
            }

            protected void onPostExecute(Integer result) {
                // Only negative codes count as failure here; zero and positive codes both show the
                // new avatar.
                if (result < 0) {
                    Toast.makeText(ActivityMe.this, "设置用户头像失败" + result, Toast.LENGTH_SHORT).show();
                } else {
                    Glide.with(ActivityMe.this).load(jpeg).into(avatarView);
                }
            }
        }.execute(new byte[][]{avatar});
    }
}
