/*
 * Drives ClientSDKSingleton's calls for login, profile, lives, lookers, comments, follows, sharing
 * and push messages against an XmlServer started once for the whole class. The server and the
 * singleton both persist across tests. Tests that register therefore each use their own new
 * number, and each test logs in first so its calls act for the right user. Several list calls fill
 * a cache on the SDK that a separate GetLocal or FromCache call then reads, so the fetch has to
 * come first. Return codes are compared as plain numbers, with 0 for success.
 */
package com.quamevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldaro.videoclientsdk.RetParam;
import com.eldaro.videoclientsdk.VideoClientSDK;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.XmlServer;

/** The jobs of the com.quamevia screens through ClientSDKSingleton against the stand-in XML server. */
@RunWith(RobolectricTestRunner.class)
public class ClientSDKSingletonTest {
	private static XmlServer server;
	/**
	 * Because the instance is shared, the user set by the last login stays in effect for every
	 * call until the next login.
	 */
	private final ClientSDKSingleton sdk = ClientSDKSingleton.getInstance();

	@BeforeClass
	public static void startServer() {
		server = XmlServer.start(0);
		// The server's port is known only after start, so the property is set here. stopServer
		// clears it, along with standin.rtmp, which one test sets.
		System.setProperty("quamevia.server", "127.0.0.1:" + server.port());
	}

	@AfterClass
	public static void stopServer() {
		server.close();
		System.clearProperty("quamevia.server");
		System.clearProperty("standin.rtmp");
	}

	/**
	 * Stores the credentials on the singleton; Login then uses them and must return the expected
	 * code.
	 */
	private void login(String user, String password, int expected) {
		sdk.setUsername(user);
		sdk.setPassword(password);
		assertEquals(expected, sdk.Login());
	}

	@Test
	public void registerLoginProfileAndLogout() {
		assertEquals(0, sdk.RegistUser("13900000001", "pw1", 123838));
		login("13900000001", "pw1", -132); // no nickname yet: logged in all the same
		// The nickname 小明 is refused with -131, and 新人 is then accepted.
		assertEquals(-131, sdk.SetUserInfo("13900000001", "pw1", "小明"));
		assertEquals(0, sdk.SetUserInfo("13900000001", "pw1", "新人"));
		// The account stays marked as new until SetNoNewUser.
		assertEquals(1, sdk.IsNewUser());
		assertEquals(0, sdk.SetNoNewUser());
		assertEquals(0, sdk.IsNewUser());
		assertEquals(0, sdk.SetHeadPicture(new byte[] {1, 2, 3}));
		VideoClientSDK.UserInfo info = new VideoClientSDK.UserInfo();
		assertEquals(0, sdk.GetUserInfo("13900000001", info));
		assertEquals("新人", sdk.GetLocalUserInfo().nickname);
		// The picture URL ends in /pic/u followed by the username.
		assertTrue(info.headPictureUrl.endsWith("/pic/u13900000001"));
		// With a nickname set, login now returns 0 instead of -132.
		login("13900000001", "pw1", 0);
		// This overload takes the server address and the credentials directly; the wrong password
		// gives -9.
		assertEquals(-9, sdk.Login(ClientSDKSingleton.ServerIP, ClientSDKSingleton.ServerPort, "13900000001", "bad"));
		sdk.Logout();
		// Logout resets the stored username to the empty string.
		assertEquals("", sdk.getUsername());
	}

	@Test
	public void setUserNicknameSetsTheNickname() {
		assertEquals(0, sdk.RegistUser("13900000003", "pw3", 123838));
		login("13900000003", "pw3", -132);
		// Setting the nickname alone is enough for the next login to return 0.
		assertEquals(0, sdk.SetUserNickname("改名"));
		login("13900000003", "pw3", 0); // it has a nickname now
		VideoClientSDK.UserInfo info = new VideoClientSDK.UserInfo();
		assertEquals(0, sdk.GetUserInfo("13900000003", info));
		assertEquals("改名", info.nickname);
	}

	@Test
	public void listsRankingSearchAndRecords() {
		login("13800000002", "222222", 0);
		// GetOnLiveShow fetches the lives, and GetLocalOnLiveShow then copies the fetched list
		// into the given one.
		assertEquals(0, sdk.GetOnLiveShow());
		List<VideoClientSDK.LiveShowInfo> lives = new ArrayList<>();
		sdk.GetLocalOnLiveShow(lives);
		assertEquals("1", lives.get(0).liveid);
		assertEquals("小明", lives.get(0).nickname);
		// This viewer is shown as following the owner of live 1.
		assertEquals("true", lives.get(0).isattentionuser);
		assertEquals(0, sdk.GetIncommingLiveShow());
		lives.clear();
		sdk.GetLocalIncommingLiveShow(lives);
		assertEquals("做一道红烧肉", lives.get(0).livetitle);
		assertEquals(0, sdk.ListTopRanking());
		// The ranking is read from the cache that ListTopRanking filled.
		assertEquals("13800000001", sdk.GetTopRankingFromCache().get(0).username);
		assertEquals("1", sdk.GetTopRankingFromCache().get(0).isattention);
		List<VideoClientSDK.LiveUserInfo> found = new ArrayList<>();
		assertEquals(0, sdk.SearchUserByNickname("小", found));
		assertEquals(2, found.size());
		// Records are listed for the logged-in user, so the login switches to the owner of record
		// 3.
		login("13800000001", "111111", 0);
		List<VideoClientSDK.RecordInfo> records = new ArrayList<>();
		assertEquals(0, sdk.ListMyRecord(records));
		assertEquals("3", records.get(0).liveid);
	}

	@Test
	public void startScheduleAndStopLives() {
		// Changes the RTMP host for addresses made from here on; stopServer clears it after the
		// class.
		System.setProperty("standin.rtmp", "127.0.0.1:19350");
		login("13800000003", "333333", 0);
		VideoClientSDK.xLiveInfo info = new VideoClientSDK.xLiveInfo();
		assertEquals(0, sdk.StartRtmpLiveShow("测试", info));
		assertEquals("rtmp://127.0.0.1:19350/live/" + info.liveid, info.rtmpaddress);
		assertEquals(0, sdk.SetLiveShowAddress(info.liveid, "上海", "外滩"));
		RetParam city = new RetParam();
		assertEquals(0, sdk.GetLiveShowAddress(info.liveid, city));
		assertEquals("上海", city._strParam);
		VideoClientSDK.ApplicationVideoSourceInfo source = new VideoClientSDK.ApplicationVideoSourceInfo();
		assertEquals(0, sdk.GetApplicationVideoSource(info.liveid, source));
		assertEquals(info.rtmpaddress, source.liveurl);
		VideoClientSDK.MobileInfo mobile = new VideoClientSDK.MobileInfo();
		mobile.model = "Pixel";
		VideoClientSDK.StringInfo supported = new VideoClientSDK.StringInfo();
		assertEquals(0, sdk.IsMobileSupported(mobile, supported));
		assertEquals("true", supported.str);
		assertEquals(0, sdk.UserMobileModel(mobile));
		// The scheduled live 预告 is expected at the end of the incoming list read below.
		assertEquals(0, sdk.OrderLiveShow("预告", "2026-12-31 20:00", new byte[] {9}));
		VideoClientSDK.xLiveInfo second = new VideoClientSDK.xLiveInfo();
		assertEquals(0, sdk.StartLiveShow("手机", "m1", second));
		// Stopping this live with "true" is expected to make it the first of this user's records.
		assertEquals(0, sdk.StopLiveShow(second.liveid, "true"));
		assertEquals(0, sdk.StopRtmpLiveShow(info.liveid, "false"));
		// After the stop the live has no video source (-16), and stopping it again gives -149.
		assertEquals(-16, sdk.GetApplicationVideoSource(info.liveid, source));
		assertEquals(-149, sdk.StopRtmpLiveShow(info.liveid, "false"));
		// The return codes are ignored here, because these calls only refill the caches that are
		// read next.
		sdk.GetIncommingLiveShow();
		List<VideoClientSDK.LiveShowInfo> coming = new ArrayList<>();
		sdk.GetLocalIncommingLiveShow(coming);
		assertEquals("预告", coming.get(coming.size() - 1).livetitle);
		List<VideoClientSDK.RecordInfo> records = new ArrayList<>();
		sdk.ListMyRecord(records);
		assertEquals(second.liveid, records.get(0).liveid);
	}

	@Test
	public void watchLookersPraiseAndEndedLive() {
		login("13800000003", "333333", 0);
		List<VideoClientSDK.LookersInfo> lookers = new ArrayList<>();
		// Polling with "false" as a viewer is what adds this user to the lookers.
		assertEquals(0, sdk.GetOnLookers("1", "false", lookers));
		assertEquals(2, lookers.size());
		assertEquals(0, sdk.InsanePraise("1", "3"));
		assertEquals(0, sdk.AttentionApplication("1"));
		assertEquals(0, sdk.ReportLiveShow("1", "违规"));
		login("13800000001", "111111", 0);
		lookers.clear();
		assertEquals(0, sdk.GetOnLookers("1", "true", lookers));
		// The owner's own entry comes last. Its insanenumber counts the praise since the owner's
		// previous poll with "true", so the second poll shows "0".
		VideoClientSDK.LookersInfo own = lookers.get(lookers.size() - 1);
		assertEquals("13800000001", own.username);
		assertEquals("3", own.insanenumber); // praise since the owner's last poll
		assertEquals("3", lookers.get(1).insanenumber);
		lookers.clear();
		sdk.GetOnLookers("1", "true", lookers);
		assertEquals("0", lookers.get(lookers.size() - 1).insanenumber);
		login("13800000003", "333333", 0);
		assertEquals(0, sdk.OnlookOver("1"));
		lookers.clear();
		sdk.GetOnLookers("1", "false", lookers);
		// After OnlookOver, polling with "false" adds this user back, so the count is 2 again.
		assertEquals(2, lookers.size()); // polling again joins again
		// Live 4 is refused for lookers and praise with -149, and live 99 is refused for its
		// source with -36.
		assertEquals(-149, sdk.GetOnLookers("4", "false", lookers));
		assertEquals(-149, sdk.InsanePraise("4", "1"));
		assertEquals(-36, sdk.GetApplicationVideoSource("99", new VideoClientSDK.ApplicationVideoSourceInfo()));
		VideoClientSDK.ApplicationVideoSourceInfo record = new VideoClientSDK.ApplicationVideoSourceInfo();
		assertEquals(0, sdk.GetApplicationVideoSource("3", record));
		assertEquals("rtmp://" + System.getProperty("standin.rtmp", "127.0.0.1:1935") + "/vod/3", record.liveurl);
	}

	@Test
	public void commentsAndFollows() {
		login("13800000004", "444444", -132);
		assertEquals(0, sdk.SetUserInfo("13800000004", "444444", "路人"));
		List<VideoClientSDK.CommentInfo> comments = new ArrayList<>();
		assertEquals(0, sdk.ListApplicationComment("1", "", comments));
		assertEquals("同去", comments.get(1).content);
		assertEquals("小红", comments.get(1).toNickname);
		// The time of the newest listed comment serves as a cursor: listing from it returns only
		// the comments added afterwards.
		String cursor = comments.get(comments.size() - 1).time;
		assertEquals(0, sdk.CommentApplication("1", "", "你好"));
		// The second argument names the user the comment is addressed to, whose nickname comes
		// back as toNickname.
		assertEquals(0, sdk.CommentApplication("1", "13800000001", "再见"));
		comments.clear();
		assertEquals(0, sdk.ListApplicationComment("1", cursor, comments));
		assertEquals(2, comments.size());
		assertEquals("路人", comments.get(0).nickname);
		assertEquals("再见", comments.get(1).content);
		assertEquals(-149, sdk.CommentApplication("4", "", "晚了"));
		assertEquals(0, sdk.AttentionFriend("13800000003", "阿强"));
		// Following oneself gives -130.
		assertEquals(-130, sdk.AttentionFriend("13800000004", "路人"));
		List<VideoClientSDK.FriendInfo> friends = new ArrayList<>();
		assertEquals(0, sdk.ListAttentions("13800000004", friends));
		assertEquals("阿强", friends.get(0).nickName);
		friends.clear();
		assertEquals(0, sdk.ListFans("13800000001", friends));
		assertEquals(2, friends.size());
		assertEquals("0", friends.get(0).status);
		friends.clear();
		sdk.ListFans("13800000003", friends);
		assertEquals("13800000004", friends.get(0).userName);
		VideoClientSDK.UserInfo info = new VideoClientSDK.UserInfo();
		assertEquals(0, sdk.GetOtherUserInfo("13800000003", info));
		// The status is "1" while this user follows 13800000003; after DelAttentionFriend the
		// follow list is empty.
		assertEquals("1", info.status);
		assertEquals(0, sdk.DelAttentionFriend("13800000003", "阿强"));
		friends.clear();
		sdk.ListAttentions("13800000004", friends);
		assertEquals(0, friends.size());
	}

	@Test
	public void shareAndWeibo() {
		login("13800000001", "111111", 0);
		VideoClientSDK.ShareApplicatinoInfo share = new VideoClientSDK.ShareApplicatinoInfo();
		assertEquals(0, sdk.ShareApplicationToApp("1", share));
		assertEquals("周末骑行", share.title);
		// weibocontent carries the same text as the title.
		assertEquals("周末骑行", share.weibocontent);
		assertEquals(0, sdk.LiveShowBindWeibo("1", "w42"));
		RetParam weibo = new RetParam();
		assertEquals(0, sdk.GetLiveShowWeiboInfo("1", weibo));
		// The id bound to live 1 is read back through _strParam.
		assertEquals("w42", weibo._strParam);
		assertEquals(-36, sdk.ShareApplicationToApp("99", share));
	}

	@Test
	public void subscribeMessagesReachTheHandler() throws Exception {
		List<Message> received = new ArrayList<>();
		// The static MessageHandler receives the SDK's messages. It is reset to null at the end so
		// later tests do not add to this list.
		ClientSDKSingleton.MessageHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) keeps a copy, because the looper recycles the dispatched
				// message after handleMessage returns.
				received.add(Message.obtain(msg));
			}
		};
		assertEquals(0, sdk.RegistUser("13900000002", "pw2", 123838));
		login("13900000002", "pw2", -132);
		assertEquals(0, sdk.SetUserInfo("13900000002", "pw2", "粉丝"));
		// The new user follows 13800000002, whose nickname is 小红, so that her next live is
		// announced to this user.
		assertEquals(0, sdk.AttentionFriend("13800000002", "小红"));
		login("13800000002", "222222", 0);
		VideoClientSDK.xLiveInfo live = new VideoClientSDK.xLiveInfo();
		assertEquals(0, sdk.StartRtmpLiveShow("新直播", live));
		// The notice is awaited after switching back to the follower.
		login("13900000002", "pw2", 0);
		// Polls up to 200 times at 100 ms, about 20 s, idling the main looper each time so posted
		// messages reach the handler.
		for (int i = 0; i < 200 && received.isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ClientSDKSingleton.MessageHandler = null;
		// Exactly one notice is expected, for the single live started by a followed user.
		assertEquals(1, received.size());
		assertEquals(live.liveid, received.get(0).getData().getString("liveid"));
		assertEquals("小红", received.get(0).getData().getString("nickname"));
		assertEquals("13800000002", received.get(0).getData().getString("username"));
		assertEquals("新直播", received.get(0).getData().getString("livetitle"));
		// obj holds the readable notice, built from the nickname, a fixed text and the title.
		assertEquals("小红正在直播：新直播", received.get(0).obj);
	}
}
