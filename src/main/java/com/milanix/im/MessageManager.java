/*
 * Acts as the single SDK message listener and routes each incoming message by its recipient id.
 * Each recipient can have at most one looker listener and one message listener. Enter ("12") and
 * leave ("7") messages first go to the looker listener as check-in or check-out, and then every
 * message, those included, goes to the message listener. The constructor registers with the chat
 * manager; stop and start remove and re-add that registration.
 */
package com.milanix.im;

import android.util.Log;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageManager implements EMMessageListener {
    public interface ILookerListener {
        void onCheckIn(String uid, String nickname, String avatar, int level);
        void onCheckOut(String uid, String nickname, String avatar, int level);
    }

    private static MessageManager instance = null;
    /**
     * Keyed by recipient (group) id, so a second add for the same id replaces the first.
     * ConcurrentHashMap rejects null keys or values with NullPointerException, which the add and
     * remove methods catch and log.
     */
    private Map<String, IMessageListener> mMessageListeners = new ConcurrentHashMap<>();
    private Map<String, ILookerListener > mLookerListeners = new ConcurrentHashMap<>();

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }

        return instance;
    }

    /**
     * Creating the singleton registers it with the chat manager at once.
     */
    private MessageManager() {
        start();
    }

    public void start() {
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    public void stop() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    public void addLookerListener(String to, ILookerListener listener) {
        try {
            mLookerListeners.put(to, listener);
        } catch (Exception e) {
            Log.e("MILANIX", "MessageManager.addLookerListener(" + to + "): " + e.toString());
        }
    }

    public void removeLookerListener(String to) {
        try {
            mLookerListeners.remove(to);
        } catch (Exception e) {
            Log.e("MILANIX", "MessageManager.removeLookerListener(" + to + "): " + e.toString());
        }
    }

    public void addMessageListener(String to, IMessageListener listener) {
        try {
            mMessageListeners.put(to, listener);
        } catch (Exception e) {
            Log.e("MILANIX", "MessageManager.addMessageListener(" + to + "): " + e.toString());
        }
    }

    public void removeMessageListener(String to) {
        try {
            mMessageListeners.remove(to);
        } catch (Exception e) {
            Log.e("MILANIX", "MessageManager.removeMessageListener(" + to + "): " + e.toString());
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for ( EMMessage message: messages) {
            String type = MessageHelper.getAttribute(message, "type", "");
            // The comparison ignores case, and any other type skips the looker path.
            if (type.equalsIgnoreCase("12") || type.equalsIgnoreCase("7")) {
                ILookerListener looker = mLookerListeners.get(message.getTo());
                if (looker != null) {
                    // Each value is read from the primary key first, then from the alternative
                    // key. The nickname falls back to the uid, and the level defaults to 1.
                    String uid = MessageHelper.getAttribute(message, "uid", "username", "");
                    String avatar = MessageHelper.getAttribute(message, "avatar", "headPicUrl", "");
                    String nickname = MessageHelper.getAttribute(message, "nickname", "nickName", uid);
                    int level = message.getIntAttribute("level", 1);

                    if (type.equalsIgnoreCase("12")) {
                        looker.onCheckIn(uid, nickname, avatar, level);
                    } else {
                        looker.onCheckOut(uid, nickname, avatar, level);
                    }
                }
            }

            // Every message reaches the message listener for its recipient, including enter and
            // leave messages already passed to the looker.
            IMessageListener listener = mMessageListeners.get(message.getTo());
            if (listener != null) {
                listener.onMessage(message);
            }
        }
    }

    /**
     * Command messages, read acks, delivery acks and message changes are ignored.
     */
    @Override public void onCmdMessageReceived(List<EMMessage> messages) {}
    @Override public void onMessageReadAckReceived(List<EMMessage> messages) {}
    @Override public void onMessageDeliveryAckReceived(List<EMMessage> messages) {}
    @Override public void onMessageChanged(EMMessage message, Object change) {}

    public interface IMessageListener {
        void onMessage(EMMessage message);
    }
}
