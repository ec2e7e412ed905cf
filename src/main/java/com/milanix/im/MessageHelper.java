/*
 * Builds and sends group-chat text messages stamped with the sender profile taken from
 * ApplicationLive, and reads string attributes back with fallbacks. Each profile value is written
 * under two key names (uid/username, nickname/nickName, avatar/headPicUrl). The two-key
 * getAttribute reads them back in that order, so receivers find the value under either naming.
 */
package com.milanix.im;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.milanix.live.ApplicationLive;

public class MessageHelper {
    /**
     * Same as the four-argument form, with no status callback.
     */
    public static void SendMessage(String msg, String type, String to) {
        SendMessage(msg, type, to, null);
    }

    /**
     * The message body is the gift id, and the count goes under "content" as an int.
     * Integer.parseInt throws NumberFormatException when count is not a decimal integer, and then
     * nothing is sent.
     */
    public static void SendGift(String type, String to, EMCallBack callback,String GiftId,String count) {
        EMTextMessageBody txtBody = new EMTextMessageBody(GiftId);

        // create message
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // set chat type(group chat or chat)
        message.setChatType(EMMessage.ChatType.GroupChat);
        // add text body
        message.addBody(txtBody);
        // send to who
        message.setReceipt(to);

        // The type code is what MessageManager and Room switch on, for example "12" for entering
        // and "7" for leaving a room.
        message.setAttribute("type", type);

        message.setAttribute("uid", ApplicationLive.getInstance().uid);
        message.setAttribute("avatar", ApplicationLive.getInstance().avatar);
        message.setAttribute("nickname", ApplicationLive.getInstance().nickname);
        message.setAttribute("level", ApplicationLive.getInstance().level);
        message.setAttribute("content", Integer.parseInt(count));

        // These are duplicates of the three values above under alternative key names.
        message.setAttribute("username", ApplicationLive.getInstance().uid);
        message.setAttribute("nickName", ApplicationLive.getInstance().nickname);
        message.setAttribute("headPicUrl", ApplicationLive.getInstance().avatar);

        // The callback reports only this message's send status; it is skipped when null.
        if (callback != null)
            message.setMessageStatusCallback(callback);

        // Send the message
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    public static void SendMessage(String msg, String type, String to, EMCallBack callback) {
        EMTextMessageBody txtBody = new EMTextMessageBody(msg);

        // create message
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // set chat type(group chat or chat)
        message.setChatType(EMMessage.ChatType.GroupChat);
        // add text body
        message.addBody(txtBody);
        // send to who
        message.setReceipt(to);

        message.setAttribute("type", type);

        message.setAttribute("uid", ApplicationLive.getInstance().uid);
        message.setAttribute("avatar", ApplicationLive.getInstance().avatar);
        message.setAttribute("nickname", ApplicationLive.getInstance().nickname);
        message.setAttribute("level", ApplicationLive.getInstance().level);

        message.setAttribute("username", ApplicationLive.getInstance().uid);
        message.setAttribute("nickName", ApplicationLive.getInstance().nickname);
        message.setAttribute("headPicUrl", ApplicationLive.getInstance().avatar);

        if (callback != null)
            message.setMessageStatusCallback(callback);

        // Send the message
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Returns the stored string attribute, or defaultValue when the read throws, for example when
     * the key is missing.
     */
    public static String getAttribute(EMMessage msg, String key, String defaultValue) {
        try {
            defaultValue = msg.getStringAttribute(key);
        } catch (HyphenateException e) {
        }

        return defaultValue;
    }

    /**
     * Tries key1, then key2, and treats an empty string as missing at each step. For example,
     * uid="" with username="bob" yields "bob"; if both are empty, defaultValue is returned.
     */
    public static String getAttribute(EMMessage msg, String key1, String key2, String defaultValue) {
        String value = getAttribute(msg, key1,"");
        if (value.length() == 0) {
            value = getAttribute(msg, key2,"");
        }

        if (value.length() == 0) {
            value = defaultValue;
        }

        return value;
    }
}
