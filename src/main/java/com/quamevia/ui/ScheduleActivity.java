/*
 * Books a future live show using a title from the launching intent, a start time from a wheel
 * date-time picker, and an optional cover picture. The picture comes from a gallery pick that is
 * handed to a square crop; the crop's output file is decoded into mBitMapNew and shown. Pressing
 * the confirm button shows a progress popup, reads the picker time, and sends the title, time and
 * JPEG bytes to ClientSDKSingleton.OrderLiveShow on an AsyncTask. A non-negative result closes the
 * screen, a negative one toasts its error, and the popup is dismissed either way.
 */
package com.quamevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.quamevia.datetimepicker.WheelMain;
import com.quamevia.sdk.ClientSDKSingleton;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;

public class ScheduleActivity extends Activity
{
	private static final int REQUEST_CODE_PHOTO = 1;
	private static final int REQUEST_CODE_PHOTO_CROP = 2;
	/**
	 * The crop screen writes its output to this fixed file, and onActivityResult reads the picture
	 * back from the same Uri.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/Milanix/temp.jpg";
	private Uri tmpUrl = Uri.parse(IMAGE_FILE_LOCATION);
	private View mLayout;
	private ImageView mIVPic;
	private ImageView mIVAddPic;
	private Button mBTSure;
	private String mTitle;
	/**
	 * Stays null until a crop decodes successfully, and while it is null the booking is sent with
	 * no picture bytes.
	 */
	private Bitmap mBitMapNew = null;	
	private PopupWindow mPopProgress;
	
	WheelMain wheelMain;
	int year;
	int month;
	int day;
	int hour;
	int min;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mTitle = getIntent().getStringExtra("title");
		// A missing title becomes an empty string, so OrderLiveShow never receives null for it.
		if (mTitle == null)
		{
			mTitle = "";
		}
		mLayout = findViewById(R.id.activity_schedule_layout);
		mIVPic = (ImageView) findViewById(R.id.activity_schedule_iv_picture);
		mIVAddPic = (ImageView) findViewById(R.id.activity_schedule_iv_addpicture);
		mBTSure = (Button) findViewById(R.id.activity_schedule_bt_sure);

		View view = getLayoutInflater().inflate(
				R.layout.popup_progress_bar, null);
		// The popup is built once here and reused for every press of the confirm button.
		mPopProgress = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		mPopProgress.setOutsideTouchable(false);
		mPopProgress.update();		
		mPopProgress.setFocusable(true);		
		setListener();
		
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		final Calendar calendar = Calendar.getInstance();	
		// The default start is two hours ahead: at 22:30 this gives 00:30 on the next day, which
		// is why year, month and day are read after the shift. Month is Calendar's zero-based
		// value and is passed to the picker unchanged.
		calendar.add(Calendar.HOUR, 2);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE);		
		// The picker is attached to the root of the inflated layout and is given the screen height
		// in pixels before its fields are set.
		wheelMain = new WheelMain(getRootView(this), 0);
		wheelMain.screenheight = metric.heightPixels;			
		wheelMain.initDateTimePicker(year, month, day, hour, min);
	}
	private static View getRootView(Activity context)  
	{  
	    // Returns the first child of the content frame, which is the root of the layout set by
	    // setContentView.
	    return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);  
	}
	void setListener()
	{
		mIVAddPic.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(Intent.ACTION_PICK, null);
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(i, REQUEST_CODE_PHOTO);
			}
		});
		mBTSure.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
				// The time is read here on the main thread, before the background task starts,
				// because the picker is part of the view tree.
				final String startTime = wheelMain.getTime();
				new AsyncTask<Void, Void, Integer>()
				{
					@Override
					protected Integer doInBackground(Void... params)
					{						
						byte[] pic = null;
						if (mBitMapNew != null)
						{
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// The picture is encoded at JPEG quality 100; when no picture was
							// chosen, pic stays null.
							mBitMapNew.compress(Bitmap.CompressFormat.JPEG, 100,
									baos);
							pic = baos.toByteArray();
						}
						
						return ClientSDKSingleton.getInstance().OrderLiveShow(
								mTitle, startTime, pic);
					}

					@Override
					protected void onPostExecute(Integer result)
					{
						// Zero or any positive code counts as success; only negative codes are
						// shown as errors.
						if (result >= 0)
						{
							setResult(RESULT_CANCELED);
							ScheduleActivity.this.finish();
						}
						else
						{
							Toast.makeText(ScheduleActivity.this,
									ErrorInfo.GetErrMessage(result),
									Toast.LENGTH_SHORT).show();
						}
						// The popup is dismissed in both branches, so a failed booking leaves the
						// screen usable for another try.
						mPopProgress.dismiss();
					};
				}.execute();
			}
		});
	}
	public void GoToPhotoCrop(Uri uri)
	{
		// Asks the system crop activity for a square 500 by 500 result. The result is written to
		// tmpUrl instead of being returned in the intent, and face detection is off.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 500); // 输出图片大小
		intent.putExtra("outputY", 500);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUrl);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CODE_PHOTO_CROP);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, as when the pick or crop is cancelled, changes nothing.
		if (data != null)
		{
			if (requestCode == REQUEST_CODE_PHOTO)
			{
				// After a pick, the chosen image goes straight to cropping, and the crop result
				// then arrives under REQUEST_CODE_PHOTO_CROP.
				Uri uri = data.getData();
				GoToPhotoCrop(uri);
			}
			else if (requestCode == REQUEST_CODE_PHOTO_CROP)
			{
				try
				{
					// If the crop wrote no file, FileNotFoundException is logged and the earlier
					// picture stays. It stays too when the file holds no picture (decodeStream
					// gives null).
					Bitmap photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(tmpUrl));
					if (photo == null)
						return;
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					// Only a decoded picture replaces mBitMapNew, which the confirm button later
					// compresses again for upload.
					mBitMapNew = photo;
					mIVPic.setImageBitmap(mBitMapNew);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
