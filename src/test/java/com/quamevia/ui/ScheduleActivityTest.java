/*
 * Drives the schedule screen two ways. One test enters a title on the main screen, opens the
 * schedule screen from it, sets a date on the five wheels and confirms. It then hands the result
 * back to main and checks that a single list row shows both the title and the date. The other test
 * answers the picture pick and then the crop with an empty file, and checks that no picture is
 * shown.
 */
package com.quamevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.quamevia.datetimepicker.WheelView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {
	@BeforeClass
	public static void start() {
		Flow.start();
	}

	@AfterClass
	public static void stop() {
		Flow.stop();
	}

	@Test
	public void wheelsPictureOrderAndMainReloads() {
		Flow.login("13800000001", "111111");
		MainActivity main = Flow.open(MainActivity.class, null);
		ListView list = main.findViewById(R.id.activity_main_listview);
		Flow.until(() -> Flow.row(list, "做一道红烧肉") != null);
		main.<android.widget.EditText>findViewById(R.id.activity_main_et_title).setText("预约的直播");
		Flow.click(main, R.id.activity_main_btn_schedule);
		// The intent main started is kept because the same intent opens the schedule screen and is
		// later passed to receiveResult.
		Intent order = Flow.next(main);

		ScheduleActivity schedule = Flow.open(ScheduleActivity.class, order);
		WheelView year = schedule.findViewById(R.id.year), month = schedule.findViewById(R.id.month),
				day = schedule.findViewById(R.id.day), hour = schedule.findViewById(R.id.hour), min = schedule.findViewById(R.id.min);
		// The year wheel counts from 1990, so index 37 is 2027; month index 0 is January and day
		// index 30 is the 31st, which together with hour 20 and minute 5 gives "2027-02-28 20:05"
		// below.
		year.setCurrentItem(2027 - 1990);
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		month.setCurrentItem(1); // the 31st becomes the last day of February
		hour.setCurrentItem(20);
		min.setCurrentItem(5);
		Flow.click(schedule, R.id.activity_schedule_iv_addpicture);
		// The pick intent is never answered, so this schedule is confirmed without a picture.
		assertEquals(Intent.ACTION_PICK, Flow.next(schedule).getAction());
		Flow.click(schedule, R.id.activity_schedule_bt_sure);
		Flow.until(schedule::isFinishing);
		// The screen must finish with RESULT_CANCELED, and that same code is what gets passed back
		// to main next.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(schedule).getResultCode());

		shadowOf(main).receiveResult(order, Activity.RESULT_CANCELED, null);
		Flow.until(() -> Flow.row(list, "预约的直播") != null);
		assertNotNull(Flow.row(list, "2027-02-28 20:05"));
		// Identity comparison: both texts must be found in the same row view, not just somewhere
		// in the list.
		assertTrue(Flow.row(list, "预约的直播") == Flow.row(list, "2027-02-28 20:05"));
	}

	@Test
	public void cropThatHoldsNoPictureKeepsTheScreen() {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // data that is no picture decodes to null, as on a phone
		ScheduleActivity schedule = Flow.open(ScheduleActivity.class, new Intent().putExtra("title", "预约"));
		Flow.click(schedule, R.id.activity_schedule_iv_addpicture);
		Intent pick = Flow.next(schedule);
		// A pick answered with a media URI makes the screen start a crop intent, which the next
		// line reads.
		shadowOf(schedule).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = Flow.next(schedule);
		// the crop app leaves an empty file
		shadowOf(schedule.getContentResolver()).registerInputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new ByteArrayInputStream(new byte[0]));
		// The crop is answered as OK with an empty intent, so the screen has only the EXTRA_OUTPUT
		// stream to read, and that stream now has zero bytes.
		shadowOf(schedule).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// A null drawable means the empty crop set no picture, while the screen keeps running.
		assertNull(schedule.<ImageView>findViewById(R.id.activity_schedule_iv_picture).getDrawable());
	}
}
