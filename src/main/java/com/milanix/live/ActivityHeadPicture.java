/*
 * Lets the user replace their profile picture: tapping the picture opens the gallery, the chosen
 * image goes to a crop tool that writes a square JPEG to a temp file, and the result is read back
 * and previewed. Confirm uploads the new picture on a worker thread, and mHandler reports the
 * result on the main thread. The "activity" extra decides whether the screen then moves on to
 * ActivityAgreement, as it does after registration, or just closes. The shared mBitMapNew field
 * links the crop result to the confirm step.
 */
package com.milanix.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quamevia.ui.R;
import com.milanix.sdk.APIv2;
import com.milanix.widget.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

public class ActivityHeadPicture extends Activity {

    /**
     * Request codes that tell the gallery result apart from the crop result in onActivityResult.
     */
    private static final int REQUEST_CODE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_CROP = 2;

    private static final int ID_CONFIRM = 0;

    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/Milanix/temp.jpg";
    /**
     * The crop tool writes its output to this file URI, and onActivityResult reads it back from
     * the same place, so GoToPhotoCrop and the crop branch must use the same URI.
     */
    private Uri tmpUrl = Uri.parse(IMAGE_FILE_LOCATION);
    private CircleImageView mIVHead;
    private Button mBtnConfirm;
    private PopupWindow mPopProgress;
    private View mLayout;
    /**
     * Holds the cropped picture waiting to be uploaded; while it is null, confirm skips the
     * upload.
     */
    private Bitmap mBitMapNew = null;
    /**
     * The caller passed in the "activity" extra; "RegisterActivity" sends both the skip path and
     * the success path on to ActivityAgreement. It falls back to an empty string so the equals
     * calls cannot throw.
     */
    private String activity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_picture);

        mIVHead = (CircleImageView) findViewById(R.id.activity_head_picture_civ_head);

        // Progress popup shown when confirm is pressed and dismissed once the upload result
        // reaches mHandler.
        View view = getLayoutInflater().inflate(R.layout.popup_progress_bar, null);
        mPopProgress = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        mPopProgress.setOutsideTouchable(false);
        mPopProgress.update();
        mPopProgress.setFocusable(true);

        mBtnConfirm = (Button) findViewById(R.id.activity_head_picture_btn_confirm);
        mLayout = findViewById(R.id.activity_head_picture_layout);

        APIv2.User user = new APIv2.User();
        // Fetches the current user's info synchronously; the existing picture is loaded only when
        // the call returns 0 and a URL is present.
        int r = APIv2.getInstance().getUserInfo(ApplicationLive.getInstance().uid, user);
        if (r == 0) {
            if (user.head_img_url != null) {
                Glide.with(this).load(user.head_img_url).into(mIVHead);
            }
        }

        activity = getIntent().getStringExtra("activity");
        if (activity == null) {
            activity = "";
        }

        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The crop tool may answer with no data: its picture is in tmpUrl.
        if (data != null || (requestCode == REQUEST_CODE_PHOTO_CROP && resultCode == RESULT_OK)) {
            // A gallery result carries the picked image's content URI, which is handed to the crop
            // tool; its answer returns under REQUEST_CODE_PHOTO_CROP.
            if (requestCode == REQUEST_CODE_PHOTO) {
                Uri uri = data.getData();
                GoToPhotoCrop(uri);
            } else if (requestCode == REQUEST_CODE_PHOTO_CROP) {
                try {
                    // Decodes the crop file; the bitmap becomes both the preview and what confirm
                    // uploads. If the file cannot be opened, the stack trace is printed and the
                    // previous picture stays.
                    Bitmap photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(tmpUrl));
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    mBitMapNew = photo;
                    mIVHead.setImageBitmap(mBitMapNew);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setListener() {
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A failure to show the popup is swallowed so that the confirm action still
                    // runs.
                    mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }

                // With no new picture, nothing is uploaded: a registration caller is sent to the
                // agreement screen with isRecommend 1, and the activity closes in either case.
                if (mBitMapNew == null) {
                    if (activity.equals("RegisterActivity")) {
                        Intent i = new Intent(ActivityHeadPicture.this,
                                ActivityAgreement.class);
                        i.putExtra("isRecommend", 1);
                        startActivity(i);
                        finish();
                    }
                }
                if (mBitMapNew != null) {
                    new Thread(mConfirmRun).start();
                } else {
                    finish();
                }

            }
        });
        mIVHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picker limited to images in the external media store; its result comes back
                // under REQUEST_CODE_PHOTO.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                ActivityHeadPicture.this.startActivityForResult(intent, REQUEST_CODE_PHOTO);
            }
        });
    }

    /**
     * Runs on a worker thread: it encodes the picture as JPEG at quality 100, passes the bytes to
     * SetHeadPicture, and posts the return code under "ret" with what set to ID_CONFIRM.
     */
    Runnable mConfirmRun = new Runnable() {

        @Override
        public void run() {
            byte[] pic = null;
            if (mBitMapNew != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                mBitMapNew.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                pic = baos.toByteArray();
            }
            int ret = APIv2.getInstance().SetHeadPicture(pic);
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("ret", ret);
            msg.setData(b);
            msg.what = ID_CONFIRM;
            mHandler.sendMessage(msg);

        }
    };

    /**
     * Built while the activity is constructed, so it uses that thread's looper and can touch
     * views. On 0, it shows the success toast, opens the agreement screen for a registration
     * caller, and finishes. Any other code shows the message from Error.GetErrMessage and keeps
     * the screen open for another try. The popup is dismissed in both cases.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            int ret = msg.getData().getInt("ret");
            switch (msg.what) {
                case ID_CONFIRM:
                    if (ret == 0) {
                        Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
                        if (activity.equals("RegisterActivity")) {
                            Intent i = new Intent(ActivityHeadPicture.this,
                                    ActivityAgreement.class);
                            i.putExtra("isRecommend", 1);
                            startActivity(i);

                        }
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), com.milanix.sdk.Error.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
                    }
                    mPopProgress.dismiss();
                    break;
            }
        }

    };

    /**
     * Asks the crop tool for a 1:1 region scaled to 500x500 JPEG, written to tmpUrl rather than
     * returned in the intent ("return-data" false). This is why the crop branch reads tmpUrl and
     * accepts a null intent.
     */
    public void GoToPhotoCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUrl);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_PHOTO_CROP);
    }
}
