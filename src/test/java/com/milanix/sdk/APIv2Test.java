/*
 * Exercises the APIv2 singleton against a JsonServer on a free port, which is started before each
 * test and closed after it. The API base URL and the RTMP host are passed in through the system
 * properties milanix.api and standin.rtmp. Calls act as whoever logged in last on the shared
 * instance. Each test therefore logs in, switches users where needed, and checks the returned
 * codes and the fields written into the objects it passes. Most calls return 0 on success and an
 * Error constant otherwise, and some also copy that code into a result field.
 */
package com.milanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.JsonServer;

@RunWith(RobolectricTestRunner.class)
public class APIv2Test {
    private JsonServer server;
    private final APIv2 api = APIv2.getInstance();

    @Before
    public void start() {
        // RTMP addresses in the answers use this host and port, as the later checks on rtmpaddress
        // and playurl expect.
        System.setProperty("standin.rtmp", "127.0.0.1:1936");
        server = JsonServer.start(0);
        // The base URL carries the port picked at start, so it can only be set once the server is
        // up.
        System.setProperty("milanix.api", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * Joins the users as nickname followed by the isfollow flag, separated by spaces. A user
     * without a nickname shows only the flag, for example "0".
     */
    private static String names(List<APIv2.User> users) {
        StringBuilder sb = new StringBuilder();
        for (APIv2.User u : users) sb.append(u.nickname).append(u.isfollow).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void mobileLoginAndProfileEdit() {
        // A wrong password for a known number is told apart from an unknown number on the next
        // line.
        assertEquals(Error.ERR_INVALID_PWD, api.loginV2("mobile", "13800000001", "bad"));
        assertEquals(Error.ERR_INVALID_USR, api.login("13899999999", "123456"));
        assertEquals(0, api.loginV2("mobile", "13800000001", "123456"));
        // 0 means the account is not marked as new.
        assertEquals(0, api.IsNewUser());
        // The nickname 小红 already belongs to another account on the server.
        assertEquals(Error.ERR_NICKNAME_IS_USED, api.setUserInfo("小红", null, null));
        assertEquals(0, api.setUserInfo("明明", null, "你好"));
        assertEquals(0, api.setUserInfo(null, "female", null));
        assertEquals(0, api.SetHeadPicture(new byte[]{'j', 'p', 'g'}));
        APIv2.User me = new APIv2.User();
        assertEquals(0, api.getUserInfo(null, me));
        // The fields read back in order are username, nickname, gender, sign, level, diamonds and
        // following. Each of the three edits above changed only the fields it was given and left
        // the others unchanged.
        assertEquals("13800000001 明明 female 你好 3 100 1", me.username + " " + me.nickname + " " + me.gender + " "
                + me.sign + " " + me.level + " " + me.diamonds + " " + me.following);
        // The head picture URL serves back the three bytes that were uploaded.
        assertEquals("jpg", com.milanix.live.Utils.HTTP.GET(me.head_img_url));
        // a user without a nickname is logged in all the same
        assertEquals(Error.ERR_NO_NICKNAME, api.login("13800000003", "123456"));
        assertEquals(0, api.getUserInfo(null, me));
        assertEquals("13800000003", me.username);
    }

    @Test
    public void smsCodeRegisterAndNewUserFlag() {
        assertEquals(Error.ERR_GET_CODE_FIRST, api.register("13900000009", "pw", 4321));
        assertEquals(0, api.GetIdentifyCode("13900000009"));
        // Only the code the server issued, 4321, registers the number; 1111 is refused.
        assertEquals(Error.ERR_INVALID_IDENTIFY_CODE, api.register("13900000009", "pw", 1111));
        assertEquals(0, api.register("13900000009", "pw", 4321));
        assertEquals(Error.ERR_NO_NICKNAME, api.login("13900000009", "pw"));
        // The account stays marked as new (1) until a nickname is set.
        assertEquals(1, api.IsNewUser());
        assertEquals(0, api.setUserInfo("新人", null, null));
        assertEquals(0, api.IsNewUser());
        assertEquals(0, api.SetRecommendUser("13800000001"));
        // the same with a known number sets a new password
        assertEquals(0, api.GetIdentifyCode("13900000009"));
        assertEquals(0, api.register("13900000009", "pw2", 4321));
        assertEquals(0, api.login("13900000009", "pw2"));
    }

    @Test
    public void followFansSearchAndRecords() {
        assertEquals(Error.ERR_NO_NICKNAME, api.login("13800000003", "123456"));
        assertEquals(Error.ERR_ATTENTION_MYSELF, api.follow("13800000003"));
        assertEquals(0, api.follow("13800000001"));
        List<APIv2.User> users = new ArrayList<>();
        assertEquals(0, api.listFans("13800000001", 0, 100, users));
        // 13800000003 has no nickname, so its entry is just its isfollow flag, 0.
        assertEquals("0", names(users));
        users.clear();
        assertEquals(0, api.listFollow("13800000003", 0, 100, users));
        assertEquals("小明1 小红1", names(users));
        users.clear();
        assertEquals(0, api.unfollow("13800000001"));
        assertEquals(0, api.search("小", 0, 100, users));
        // After the unfollow, 小明's flag drops to 0 while 小红 stays followed.
        assertEquals("小明0 小红1", names(users));
        List<APIv2.Record> records = new ArrayList<>();
        assertEquals(0, api.listRecord("13800000002", records));
        assertEquals(1, records.size());
        assertEquals("3 昨天的直播 rtmp://127.0.0.1:1936/vod/3", records.get(0).liveid + " " + records.get(0).title + " " + records.get(0).playurl);
    }

    @Test
    public void liveListsStartStopLookersFinishAndShare() {
        assertEquals(0, api.login("13800000001", "123456"));
        // Each list type orders the first two lives differently: type 1 gives 1 then 2, type 2
        // gives 2 then 1, and type 4 gives 3 then 1.
        String[] expect = {"1 2", "2 1", "3 1"};
        int[] types = {1, 2, 4};
        for (int i = 0; i < 3; i++) {
            List<APIv2.CommonShowInfo> lives = new ArrayList<>();
            assertEquals(0, api.listLive(types[i], 0, 20, lives));
            assertEquals(expect[i], lives.get(0).liveid + " " + lives.get(1).liveid);
        }
        APIv2.ChatGroup group = new APIv2.ChatGroup();
        assertEquals(0, api.getGroupId("1", group));
        assertFalse(group.groupid.isEmpty());

        APIv2.xLiveInfo info = new APIv2.xLiveInfo();
        assertEquals(0, api.startLive("测试", info));
        // The address joins the RTMP host from standin.rtmp with the new liveid.
        assertEquals("rtmp://127.0.0.1:1936/live/" + info.liveid, info.rtmpaddress);
        assertEquals(0, api.setGroupId(info.liveid, "g9"));
        assertEquals(0, api.SetLiveShowAddress(info.liveid, "杭州", "西湖"));
        assertEquals(0, api.SetApplicationSetting(info.liveid, "测试", "false", "", "portrait", "杭州", "false", ""));

        assertEquals(Error.ERR_NO_NICKNAME, api.login("13800000003", "123456"));
        // The viewer reads the owner's group g9; the next call then lists this viewer as the only
        // looker.
        assertEquals(0, api.getGroupId(info.liveid, group));
        assertEquals("g9", group.groupid);
        List<APIv2.Looker> lookers = new ArrayList<>();
        // listLooker returns the number of lookers here rather than 0.
        assertEquals(1, api.listLooker(info.liveid, 0, 100, lookers));
        assertEquals("13800000003", lookers.get(0).username);
        // Only the owner may stop the live.
        assertEquals(Error.ERR_NO_PERMIT, api.stopLive(info.liveid, "true"));

        assertEquals(0, api.login("13800000001", "123456"));
        assertEquals(0, api.stopLive(info.liveid, "true"));
        // Once stopped, the live is gone for group lookups but still has finish info and a record.
        assertEquals(Error.ERR_APPLICATION_IS_DELETE, api.getGroupId(info.liveid, group));
        APIv2.FinishInfo finish = new APIv2.FinishInfo();
        assertEquals(0, api.GetFinishInfo(info.liveid, finish));
        assertEquals(1, finish.onlookers);
        List<APIv2.Record> records = new ArrayList<>();
        assertEquals(0, api.listRecord(null, records));
        // The record carries the title and city set above and counts the one looker.
        assertEquals("测试 杭州 1", records.get(0).title + " " + records.get(0).city + " " + records.get(0).lookers);
        APIv2.ShareApplicatinoInfo share = new APIv2.ShareApplicatinoInfo();
        assertEquals(0, api.ShareApplicationToApp("1", share));
        assertEquals("小红的直播 晚上好 rtmp://127.0.0.1:1936/live/1", share.qqtitle + " " + share.qqcontent + " " + share.liveUrl);
    }

    @Test
    public void barrageAndGiftsChargeDiamondsAndGoodsOrder() {
        List<APIv2.GoodInfo> goods = new ArrayList<>();
        // Without a login in this test, the goods list is refused.
        assertEquals(Error.ERR_NOT_LOGIN, api.GetGoodsList(goods));
        assertEquals(0, api.login("13800000002", "123456")); // 2 diamonds
        APIv2.GiveGiftsResult gift = new APIv2.GiveGiftsResult();
        // This gift costs more than the 2 diamonds held, and the same error is written to
        // gift.code.
        assertEquals(Error.ERR_NO_ENOUGH_CHARGE, api.GiveGifts("13800000001", "1", "10", "2", gift));
        assertEquals(Error.ERR_NO_ENOUGH_CHARGE, gift.code);
        APIv2.SendBarrageResult barrage = new APIv2.SendBarrageResult();
        assertEquals(0, api.SendBarrage("2", barrage));
        // The barrage takes one diamond, leaving 1.
        assertEquals(1, barrage.diamonds);

        assertEquals(0, api.login("13800000001", "123456"));
        assertEquals(0, api.GiveGifts("13800000002", "1", "10", "2", gift));
        // The giver had 100 diamonds, as getUserInfo showed earlier, and has 90 left after the
        // gift.
        assertEquals("0 90", gift.code + " " + gift.diamond);
        APIv2.UserMoneyInfo money = new APIv2.UserMoneyInfo();
        assertEquals(0, api.GetUserMoneyInfo("13800000002", money));
        // The receiver holds the 1 diamond left after its barrage, suipiao 310 and a moneyrate of
        // 10.
        assertEquals("310 1 10", money.suipiao + " " + money.diamonds + " " + money.moneyrate);
        List<APIv2.GiftInfo> gifts = new ArrayList<>();
        assertEquals(0, api.GetGiftList(gifts));
        assertEquals("2 10", gifts.get(1).id + " " + gifts.get(1).diamond);
        assertEquals(0, api.GetGoodsList(goods));
        // Goods item d60 gives 60 diamonds for money 600, and its key is what the order call below
        // takes.
        assertEquals("d60 60 600", goods.get(0).key + " " + goods.get(0).diamonds + " " + goods.get(0).money);
        APIv2.WeixinUnifiedOrderInfo order = new APIv2.WeixinUnifiedOrderInfo();
        assertEquals(0, api.GetWeixinUnifiedOrder("d60", order));
        assertTrue(order.prepayid.startsWith("wx") && !order.sign.isEmpty() && !order.appid.isEmpty());

        // With the server closed, the next call gives ERR_NETWORK, which is also written to
        // finish.code.
        server.close();
        APIv2.FinishInfo finish = new APIv2.FinishInfo();
        assertEquals(Error.ERR_NETWORK, api.GetFinishInfo("1", finish));
        assertEquals(Error.ERR_NETWORK, finish.code);
    }
}
