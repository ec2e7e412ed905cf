/*
 * Runs the share screen through each target in one test: Weibo, WeChat Moments, QQ, and a Weibo
 * repost for a live bound to a post. Each share is judged by the toast it leaves and, for most of
 * them, by whether the screen finishes. For the repost, the test first authorizes with
 * WeiboService, stores the token through AccessTokenKeeper and posts a status. It then binds the
 * post's id to live "1", so that the share screen sends the user to ShareToWeiboActivity.
 */
package com.quamevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.eldaro.videoclientsdk.RetParam;
import com.quamevia.sdk.ClientSDKSingleton;
import com.quamevia.ui.wxapi.WXEntryActivity;
import com.quamevia.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.net.WeiboService;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@BeforeClass
	public static void start() {
		Flow.start();
	}

	@AfterClass
	public static void stop() {
		Flow.stop();
	}

	/**
	 * Extras for live "1", shown translucent; three of the four shares below open the screen with
	 * them.
	 */
	private static Intent live() {
		return new Intent().putExtra("applicationID", "1").putExtra("isTranslucent", true);
	}

	@Test
	public void weiboWechatQqAndRepost() throws Exception {
		Flow.login("13800000001", "111111");
		ActivityController<Share> c = Flow.build(Share.class, live());
		Flow.click(c.get(), R.id.activity_share_ll_weibo);
		Intent answer = Flow.awaitNext(c.get());
		// The intent the Weibo share sent out is delivered back to the same screen through
		// newIntent, and only after that must the success toast appear and the screen finish.
		c.newIntent(answer);
		assertEquals("分享成功", Flow.toast());
		assertTrue(c.get().isFinishing());

		Share wechat = Flow.open(Share.class, live());
		Flow.click(wechat, R.id.activity_share_ll_wechatmoments);
		// The WeChat screen finishes as soon as it is clicked, before its reply is opened in
		// WXEntryActivity.
		assertTrue(wechat.isFinishing());
		Intent reply = Flow.awaitNext(wechat);
		Flow.open(WXEntryActivity.class, reply);
		assertEquals("分享成功", Flow.toast());

		// The QQ share is opened with a type extra of 1 and no live id, and its toast is waited
		// for instead of read at once.
		Share qq = Flow.open(Share.class, new Intent().putExtra("type", 1));
		Flow.click(qq, R.id.activity_share_ll_qq);
		Flow.until(() -> "QQ分享成功".equals(Flow.toast()));

		// a live bound to a Weibo post is reposted through ShareToWeiboActivity
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(WeiboService.get().authorize("key"));
		AccessTokenKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), token);
		WeiboParameters p = new WeiboParameters("key");
		p.put("access_token", token.getToken());
		p.put("status", "周末骑行直播");
		// The idstr of the new status is the post id that is bound to live "1" next and must come
		// back as the weiboid extra.
		String post = new JSONObject(WeiboService.get().request("https://api.weibo.com/2/statuses/update.json", p)).getString("idstr");
		// A return of 0 is taken as a successful bind.
		assertEquals(0, ClientSDKSingleton.getInstance().LiveShowBindWeibo("1", post));
		Share bound = Flow.open(Share.class, live());
		Flow.click(bound, R.id.activity_share_ll_weibo);
		Intent repost = Flow.awaitNext(bound);
		assertEquals(post, repost.getStringExtra("weiboid"));
		ShareToWeiboActivity send = Flow.open(ShareToWeiboActivity.class, repost);
		send.<EditText>findViewById(R.id.activity_shareto_weibo_et_text).setText("一起看");
		Flow.click(send, R.id.activity_shareto_weibo_bt_send);
		assertTrue(send.isFinishing());
		assertEquals("分享成功", Flow.toast());
	}
}
