/*
 * Follows a new user's first steps: the agreement screen and its buttons, the top ranking list
 * that agreeing opens, following someone from it, going on to the main screen, and choosing a
 * nickname. The first test checks which agreement buttons each screen variant shows and that each
 * shown one reacts to taps.
 */
package com.quamevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevia.sdk.ClientSDKSingleton;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewUserTest {
	@BeforeClass
	public static void start() {
		Flow.start();
	}

	@AfterClass
	public static void stop() {
		Flow.stop();
	}

	@Test
	public void eachFlowShowsOnlyTheAgreementButtonsThatWork() {
		int[] buttons = {R.id.activity_agreement_btn_cancel, R.id.activity_agreement_btn_agree};
		assertEquals(Arrays.asList("activity_agreement_btn_cancel", "activity_agreement_btn_agree"),
				Flow.shownControls(Flow.open(AgreementActivity.class, null), buttons));
		// The other agreement screen shows neither button, so the expected list is empty.
		assertEquals(Arrays.asList(), Flow.shownControls(Flow.open(com.milanix.live.ActivityAgreement.class, null), buttons));
	}

	@Test
	public void agreementRankingAndNickname() {
		Flow.login("13800000004", "444444");
		AgreementActivity agreement = Flow.open(AgreementActivity.class, null);
		Flow.click(agreement, R.id.activity_agreement_tv_text1);
		assertEquals(AgreementTextActivity.class.getName(), Flow.next(agreement).getComponent().getClassName());
		Flow.click(agreement, R.id.activity_agreement_btn_agree);
		Intent ranking = Flow.next(agreement);
		// Agreeing sends isRecommend as 1 and finishes the screen; the intent is kept and opens
		// the ranking screen below.
		assertEquals(1, ranking.getIntExtra("isRecommend", 0));
		assertTrue(agreement.isFinishing());
		AgreementActivity refused = Flow.open(AgreementActivity.class, null);
		Flow.click(refused, R.id.activity_agreement_btn_cancel);
		assertTrue(refused.isFinishing());

		TopRankingActivity top = Flow.open(TopRankingActivity.class, ranking);
		assertTrue(Flow.shown(top, R.id.activity_topranking_bt_next));
		ListView list = top.findViewById(R.id.activity_topranking_lv_list);
		Flow.until(() -> list.getAdapter().getCount() > 0);
		// Zero measure specs and a fixed layout create the first row's views so that its name and
		// follow button can be read and clicked.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		String followed = ((TextView) list.getChildAt(0).findViewById(R.id.listview_item_person_tv_user)).getText().toString();
		list.getChildAt(0).findViewById(R.id.listview_item_person_ll_atte).performClick();
		java.util.List<com.eldaro.videoclientsdk.VideoClientSDK.FriendInfo> mine = new java.util.ArrayList<>();
		// Clearing on each poll keeps rows from an earlier call out of the count; the wait ends
		// once the call succeeds with exactly one followed user, whose nickname must match the row
		// clicked.
		Flow.until(() -> {
			mine.clear();
			return ClientSDKSingleton.getInstance().ListAttentions("13800000004", mine) == 0 && mine.size() == 1;
		});
		assertEquals(followed, mine.get(0).nickName);

		Flow.click(top, R.id.activity_topranking_bt_next);
		assertEquals(MainActivity.class.getName(), Flow.awaitNext(top).getComponent().getClassName());
		// After going on to the main screen the SDK reports 0 from IsNewUser.
		assertEquals(0, ClientSDKSingleton.getInstance().IsNewUser());

		EditNicknameActivity edit = Flow.open(EditNicknameActivity.class, null);
		((EditText) edit.findViewById(R.id.activity_edit_nickname_txt_username)).setText("小明");
		Flow.click(edit, R.id.activity_edit_nickname_bt_make_sure_btn);
		// The first nickname is refused as taken, so its toast is awaited; a free one lets the
		// screen finish.
		Flow.until(() -> "该昵称已被占用，请输入其他昵称".equals(Flow.toast()));
		((EditText) edit.findViewById(R.id.activity_edit_nickname_txt_username)).setText("新来的");
		Flow.click(edit, R.id.activity_edit_nickname_bt_make_sure_btn);
		Flow.until(edit::isFinishing);
	}
}
