/*
 * Runs the application object and the chat layer together against a local JSON server: third-party
 * registration and login, loading the user, then a live-room group where a second chat client
 * joins, sends text, like and gift messages and receives the app's own messages. Listener
 * callbacks are captured by reflective proxies into two shared lists, one of call names with
 * arguments and one of received messages, and the test compares those lists with the expected
 * order of events.
 */
package com.milanix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.milanix.im.GroupManager;
import com.milanix.im.MessageHelper;
import com.milanix.im.Room;
import com.milanix.sdk.APIv2;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.JsonServer;

@RunWith(RobolectricTestRunner.class)
public class ApplicationLiveTest {
    /**
     * A fresh server per test, listening on a port chosen at start.
     */
    private JsonServer server;
    /**
     * Callback calls rendered as name plus argument list, in arrival order.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * Messages delivered to the viewer's message listener.
     */
    private final List<EMMessage> received = new ArrayList<>();

    @Before
    public void start() {
        // Port 0 lets the server pick a free port, which is then written into the milanix.api
        // property the API reads its base address from.
        server = JsonServer.start(0);
        System.setProperty("milanix.api", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stop() {
        server.close();
    }

    /** A listener that logs each call ("name[args]") and keeps the messages handed to it. */
    private <T> T recorder(Class<T> type) {
        // Object methods are answered locally: equals compares identity and the rest return 0.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? p == a[0] : 0;
            // A call whose first argument is a List is a message delivery, so its messages are
            // kept; other calls are logged, and a call with no arguments logs as for example
            // onSuccessnull, because Arrays.toString(null) gives "null".
            if (a != null && a[0] instanceof List) received.addAll((List<EMMessage>) a[0]);
            else log.add(m.getName() + Arrays.toString(a));
            return null;
        }));
    }

    /**
     * Builds a group text message sent to the group id, with the type and sender attributes the
     * room handler reads.
     */
    private static EMMessage message(String type, String text, String to) {
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        msg.setChatType(EMMessage.ChatType.GroupChat);
        msg.addBody(new EMTextMessageBody(text));
        msg.setReceipt(to);
        msg.setAttribute("type", type);
        msg.setAttribute("uid", "viewer");
        msg.setAttribute("nickname", "观众");
        msg.setAttribute("level", 2);
        return msg;
    }

    @Test
    public void thirdPartyAccountLogsInAndChatsInALiveRoom() throws Exception {
        ApplicationLive app = ApplicationLive.getInstance();
        // A repeat register of the same account with the same provider still returns 0, while a
        // different provider for the same account gives -39.
        assertEquals(0, app.register("wx_user1", "milanix.weixin"));
        assertEquals(0, app.register("wx_user1", "milanix.weixin")); // already there: done
        assertEquals(-39, app.register("wx_user1", "milanix.qq"));
        // A direct login with these arguments returns -132.
        assertEquals(-132, APIv2.getInstance().login("wx_user1", "milanix.weixin"));
        assertEquals(0, APIv2.getInstance().setUserInfo("微信用户", null, null));
        app.initUser();
        // initUser loads uid, nickname and level from the server; the id number is checked to
        // exceed 10000.
        assertEquals("wx_user1 微信用户 1", app.uid + " " + app.nickname + " " + app.level);
        assertTrue(app.MilanixId > 10000);

        // the app opens a live's chat room as ActivityPreview/ActivityCamera do; a viewer joins it
        String gid = GroupManager.getInstance().createGroup("live");
        // The room's handler is a recorder, so each decoded message becomes one log entry.
        Room room = new Room(gid, recorder(Room.IMessageHandler.class));
        EMClient viewer = new EMClient();
        // An account made by an earlier test in the same JVM makes createAccount throw, which is
        // ignored.
        try {
            viewer.createAccount("viewer", "pw");
        } catch (com.hyphenate.exceptions.HyphenateException e) {
            // made by an earlier run in this JVM
        }
        viewer.login("viewer", "pw", recorder(EMCallBack.class));
        viewer.chatManager().addMessageListener(recorder(EMMessageListener.class));
        viewer.groupManager().addGroupChangeListener(recorder(EMGroupChangeListener.class));
        viewer.groupManager().asyncJoinGroup(gid, recorder(EMCallBack.class));

        // Types 4, 2 and 8 are decoded as chat, like and gift; the gift also carries its content
        // attribute 3 as the last handler argument.
        viewer.chatManager().sendMessage(message("4", "你好", gid));
        viewer.chatManager().sendMessage(message("2", "1", gid));
        EMMessage gift = message("8", "2", gid);
        gift.setAttribute("content", 3);
        viewer.chatManager().sendMessage(gift);
        shadowOf(Looper.getMainLooper()).idle();
        // The two onSuccessnull entries come from the viewer's login and group join callbacks,
        // before the three room messages.
        assertEquals("[onSuccessnull, onSuccessnull, onMessage[viewer, 观众, , 2, 你好], onLikeMessage[viewer, 观众, , 2], "
                + "onGiftMessage[viewer, 观众, , 2, 2, 3]]", log.toString());

        // Messages sent by the app reach the viewer's listener, carrying the logged-in user's
        // nickname and account as sender.
        MessageHelper.SendMessage("欢迎", "4", gid);
        MessageHelper.SendGift("8", gid, null, "1", "5");
        assertEquals(2, received.size());
        assertEquals("欢迎 微信用户 wx_user1", ((EMTextMessageBody) received.get(0).getBody()).getMessage() + " "
                + received.get(0).getStringAttribute("nickname") + " " + received.get(0).getFrom());
        assertEquals(5, received.get(1).getIntAttribute("content"));

        room.leave();
        GroupManager.getInstance().destroyGroup(gid);
        // Destroying the group after leaving tells the viewer's group listener, which is the last
        // entry in the log.
        assertEquals("onGroupDestroy[" + gid + ", live]", log.get(log.size() - 1));
    }
}
