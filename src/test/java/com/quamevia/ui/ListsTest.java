/*
 * Exercises the follow lists against the XML server started once for the class: the attention list
 * and its unfollow button, the fans list and following back, and the search screen's empty,
 * no-match and match cases. Each action completes through worker threads, so every check that
 * depends on the server sits in Flow.until, and follows() reads the follow list straight from the
 * SDK to confirm that the change reached the server.
 */
package com.quamevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	@BeforeClass
	public static void start() {
		Flow.start();
	}

	@AfterClass
	public static void stop() {
		Flow.stop();
	}

	/**
	 * Asks the SDK afresh on each call for the names the logged-in user follows, so it works as a
	 * polled condition.
	 */
	private static java.util.List<String> follows() {
		java.util.List<com.eldaro.videoclientsdk.VideoClientSDK.FriendInfo> list = new java.util.ArrayList<>();
		com.quamevia.sdk.ClientSDKSingleton sdk = com.quamevia.sdk.ClientSDKSingleton.getInstance();
		sdk.ListAttentions(sdk.getUsername(), list);
		java.util.List<String> names = new java.util.ArrayList<>();
		for (com.eldaro.videoclientsdk.VideoClientSDK.FriendInfo f : list)
			names.add(f.userName);
		return names;
	}

	@Test
	public void attentionFansAndSearch() {
		Flow.login("13800000002", "222222");
		Flow.open(MineActivity.class, null); // the lists are opened from Mine
		AttentionActivity attention = Flow.open(AttentionActivity.class, null);
		ListView followed = attention.findViewById(R.id.activity_attention_listview);
		Flow.until(() -> followed.getAdapter().getCount() == 1);
		View row = Flow.row(followed, "小明");
		assertEquals("2", Flow.text(row, R.id.listview_item_person_tv_fans));
		row.findViewById(R.id.listview_item_person_ll_atte).performClick();
		Flow.until(() -> !follows().contains("13800000001"));

		// Logging in as another seeded user changes the account follows() reads, since it takes
		// the name from the SDK singleton.
		Flow.login("13800000001", "111111");
		FansActivity fans = Flow.open(FansActivity.class, null);
		ListView fanList = fans.findViewById(R.id.activity_fans_listview);
		Flow.until(() -> fanList.getAdapter().getCount() == 1);
		assertNotNull(Flow.row(fanList, "阿强"));
		Flow.row(fanList, "阿强").findViewById(R.id.listview_item_person_ll_atte).performClick();
		Flow.until(() -> follows().contains("13800000003"));

		SearchActivity search = Flow.open(SearchActivity.class, null);
		EditText key = search.findViewById(R.id.activity_search_et_key);
		// With the key empty the toast comes from the click itself, so no wait is needed, unlike
		// the two searches below.
		Flow.click(search, R.id.activity_search_tv_search);
		assertEquals("请输入搜索关键字", Flow.toast());
		key.setText("没有这个人");
		Flow.click(search, R.id.activity_search_tv_search);
		Flow.until(() -> "没有找到相关用户".equals(Flow.toast()));
		key.setText("小红");
		Flow.click(search, R.id.activity_search_tv_search);
		ListView found = search.findViewById(R.id.activity_search_listview);
		Flow.until(() -> found.getAdapter().getCount() == 1);
		assertNotNull(Flow.row(found, "小红"));
	}
}
