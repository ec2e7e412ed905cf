/*
 * Edits the logged-in user's profile from ActivityMe and checks each change both on screen and
 * through APIv2.getUserInfo. The head picture goes through SelectPicPopupWindow's album pick and
 * crop, and the test writes a small JPEG into the crop output file itself. The nickname, gender
 * and signature screens are each opened for a result and answered back to ActivityMe. The second
 * test runs the same pick and crop on ActivityHeadPicture, which reads the cropped image through
 * the content resolver.
 */
package com.milanix.live.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.milanix.live.ActivityHeadPicture;
import com.milanix.sdk.APIv2;
import com.quamevia.ui.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMeTest extends MeTab {
    /**
     * Fetches the profile from the server and returns it; these tests pass a null uid for the
     * logged-in user's own profile.
     */
    private static APIv2.User me() {
        APIv2.User u = new APIv2.User();
        APIv2.getInstance().getUserInfo(null, u);
        return u;
    }

    @Test
    public void editsHeadPictureNicknameGenderAndSignature() throws Exception {
        openMe("13800000002");
        ActivityMe me = open(main, R.id.user, ActivityMe.class);
        assertEquals("小红", text(me, R.id.nickname));

        // head picture: album, crop, JPEG bytes back to ActivityMe, which uploads them
        SelectPicPopupWindow pop = forResult(me, R.id.layout_avatar, SelectPicPopupWindow.class);
        tap(pop, R.id.btn_pick_photo);
        ShadowActivity.IntentForResult pick = shadowOf(pop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The album answers with a media content URI, after which the popup starts the crop
        // intent.
        shadowOf(pop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(pop).getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop tool runs here, so the test writes an 8x8 JPEG to the EXTRA_OUTPUT path for the
        // popup to read once the crop result arrives.
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(pop).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(pop.isFinishing());
        // The popup returns the image bytes under the jpeg extra.
        assertTrue(shadowOf(pop).getResultIntent().getByteArrayExtra("jpeg").length > 0);
        answer(me, pop);
        // The upload runs in the background; a non-empty head image URL on the server shows that
        // it arrived.
        waitFor(() -> me().head_img_url.length() > 0);

        // nickname: a name in use is refused, a free one is taken
        ActivityNickname nick = forResult(me, R.id.layout_nickname, ActivityNickname.class);
        EditText name = nick.findViewById(R.id.nickname);
        name.setText("小明");
        tap(nick, R.id.ok);
        // A name already in use gets the please-input-nickname toast, and the screen stays open.
        waitFor(() -> nick.getString(R.string.err_please_input_nickname).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(nick.isFinishing());
        name.setText("红红");
        tap(nick, R.id.ok);
        waitFor(nick::isFinishing);
        answer(me, nick);
        // ActivityMe shows the new name once the result is handed back.
        assertEquals("红红", text(me, R.id.nickname));

        // gender: female is preselected, male is chosen
        ActivityGender gender = forResult(me, R.id.layout_gender, ActivityGender.class);
        assertTrue(gender.findViewById(R.id.female).isSelected());
        tap(gender, R.id.male);
        waitFor(gender::isFinishing);
        answer(me, gender);
        ImageView icon = me.findViewById(R.id.gender);
        // The gender icon is identified by the resource it was created from.
        assertEquals(R.mipmap.user_male, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // signature: the counter follows the text
        ActivitySignature sign = forResult(me, R.id.layout_signature, ActivitySignature.class);
        ((EditText) sign.findViewById(R.id.signature)).setText("你好");
        // The counter shows the characters left: 32 allowed minus 2 typed gives 30.
        assertEquals("30/32", text(sign, R.id.sign_number));
        tap(sign, R.id.ok);
        // The signature result is not handed back to ActivityMe; the server check below covers the
        // change.
        waitFor(sign::isFinishing);

        APIv2.User u = me();
        assertEquals("红红", u.nickname);
        assertEquals("male", u.gender);
        assertEquals("你好", u.sign);
    }

    @Test
    public void aHeadPictureCroppedIntoItsFileIsShownAndUploaded() {
        // ActivityHeadPicture is built directly after log-in instead of being reached from the me
        // tab.
        logIn("13800000003");
        ActivityHeadPicture head = Robolectric.buildActivity(ActivityHeadPicture.class).setup().get();
        ImageView picture = head.findViewById(R.id.activity_head_picture_civ_head);
        tap(head, R.id.activity_head_picture_civ_head);
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The crop output URI is served by the content resolver with the JPEG bytes, so the screen
        // reads the image from that URI rather than from the result intent.
        shadowOf(head.getContentResolver()).registerInputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(head).receiveResult(crop, Activity.RESULT_OK, null); // the crop tool answers with no data
        assertNotNull(picture.getDrawable()); // shown
        tap(head, R.id.activity_head_picture_btn_confirm);
        // Confirming uploads the picture in the background and finishes the screen when it is
        // done.
        waitFor(head::isFinishing);
        assertTrue(me().head_img_url.length() > 0);
    }
}
