/*
 * Runs two activities in turn, a gallery pick and then a crop that writes to a temp file, and
 * turns that file into the result. onActivityResult tells the steps apart by request code. A
 * result other than RESULT_OK from either step leaves the popup open, and a crop that wrote no
 * file shows a toast instead of returning.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

/**
 * Bottom popup for choosing a new head picture. The picture is picked from the album and cropped
 * to 500x500 (the flow of ActivityHeadPicture) and goes back to the caller as JPEG bytes in the
 * extra "jpeg". A touch outside the buttons closes it.
 */
public class SelectPicPopupWindow extends Activity {
    private static final int REQUEST_CODE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_CROP = 2;

    private Uri tmpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic);
        ButterKnife.bind(this);
        // A fixed name, so each crop overwrites the last; the same URI is given to the crop as its
        // output and read back afterwards.
        tmpUrl = Uri.fromFile(new File(getExternalCacheDir(), "temp.jpg"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @OnClick(R.id.btn_pick_photo)
    void onPick() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    @OnClick(R.id.btn_cancel)
    void onCancel() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the gallery or the crop returns here and keeps the popup open.
        if (resultCode != RESULT_OK) return;
        // A pick result with no intent carries no image URI, so no crop is started.
        if (requestCode == REQUEST_CODE_PHOTO && data != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(data.getData(), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 500);
            intent.putExtra("outputY", 500);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUrl);
            // With return-data false the cropped bitmap is not packed into the result intent; it
            // is read back from tmpUrl instead.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, REQUEST_CODE_PHOTO_CROP);
        } else if (requestCode == REQUEST_CODE_PHOTO_CROP) {
            try {
                Bitmap photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(tmpUrl));
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 90 on the 0-100 scale; the compressed bytes, not the bitmap, go into the
                // result intent.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                setResult(RESULT_OK, new Intent().putExtra("jpeg", stream.toByteArray()));
                finish();
            } catch (FileNotFoundException e) {
                Toast.makeText(this, R.string.select_pic_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
