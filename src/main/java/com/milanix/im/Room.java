/*
 * Represents one joined chat group. The constructor registers with MessageManager, joins the group
 * asynchronously and announces entry with a type "12" message once the join succeeds. Incoming
 * messages are queued on the SDK's thread and drained on the Handler's thread, where their type
 * selects an IMessageHandler callback. leave clears the handler, unregisters, sends a type "7"
 * message and then leaves the group whether that send succeeded or failed.
 */
package com.milanix.im;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Room implements MessageManager.IMessageListener {
    public interface IMessageHandler {
        void onUser(String uid, String nickname, String avatar, int level, boolean enter);
        void onLikeMessage(String uid, String nickname, String avatar, int level);
        void onLightMessage(String uid, String nickname, String avatar, int level);
        void onGiftMessage(String uid, String nickname, String avatar, int level, String gift, int count);
        void onMessage(String uid, String nickname, String avatar, int level, String msg);
        void onSubtitleMessage(String uid, String nickname, String avatar, int level, String msg);
    }

    /**
     * Filled from the SDK callback thread and drained on the Handler thread; onMessage caps it at
     * 200 entries.
     */
    private Queue<EMMessage> mQ = new ConcurrentLinkedQueue<>();
    private String mId;
    private IMessageHandler mMsgHandler;
    public  Handler mHandler;

    public Room(String id, IMessageHandler handler) {
        // A Handler built without a Looper binds to the constructing thread's Looper, so a Room
        // must be created on a thread that has one, and handleMessage runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                msg.getData();
                // process at most 10 queued messages per wake-up
                for (int i = 0; i < 10; i++) {
                    EMMessage emmsg = mQ.poll();
                    if (emmsg == null) {
                        break;
                    }

                    processMessage(emmsg);
                }
            }
        };
        mMsgHandler = handler;
        mId = id;
        MessageManager.getInstance().addMessageListener(mId, this);
        // The entry announcement is sent only after the join succeeds; a failed join is only
        // logged.
        EMClient.getInstance().groupManager().asyncJoinGroup(mId, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("MILANIX", "Join room(" + mId + ") success.");
                MessageHelper.SendMessage("", "12", mId);
            }

            @Override
            public void onError(int code, String error) {
                Log.d("MILANIX", "Join room(" + mId + ") error: " + code + "(" + error + ")");
            }

            @Override
            public void onProgress(int progress, String status) {}
        });
    }

    public void leave() {
        mMsgHandler = null;
        MessageManager.getInstance().removeMessageListener(mId);
        // The leave notice is sent while still a member, and the group is left on both success and
        // error of that send.
        MessageHelper.SendMessage("", "7", mId, new EMCallBack() {
            @Override
            public void onSuccess() {
                leaveGroup();
            }

            @Override
            public void onError(int code, String error) {
                leaveGroup();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void leaveGroup() {
        EMClient.getInstance().groupManager().asyncLeaveGroup(mId, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("MILANIX", "Leave room(" + mId + ") success.");
            }

            @Override
            public void onError(int code, String error) {
                Log.d("MILANIX", "Leave room(" + mId + ") error: " + code + "(" + error + ")");
            }

            @Override
            public void onProgress(int progress, String status) {}
        });
    }

    @Override
    public void onMessage(EMMessage message) {
        assert(mId == message.getTo());

        // Once 200 messages are queued, new ones are dropped with a log line, but a wake-up is
        // still posted so the backlog keeps draining.
        if (mQ.size() < 200) {
            mQ.offer(message);
        } else {
            Log.e("IM", "Room.OnMessage msg queue size: " + mQ.size());
        }

        Message wakeUp = new Message();
        wakeUp.what = 1;
        mHandler.sendMessage(wakeUp);
    }

    private void processMessage(EMMessage msg) {
        try {
            // The level defaults to 0 here, while MessageManager uses 1 for its looker callbacks.
            int level = msg.getIntAttribute("level", 0);
            String type = msg.getStringAttribute("type", "");
            // The uid falls back to the sender id when neither "uid" nor "username" is set.
            String uid = MessageHelper.getAttribute(msg, "uid", "username", msg.getFrom());
            String avatar = MessageHelper.getAttribute(msg, "avatar", "headPicUrl", "");
            String nickname = MessageHelper.getAttribute(msg, "nickname", "nickName", uid);
            String content = "";

            // Every message is assumed to have a text body; any other body throws
            // ClassCastException, which the catch below swallows.
            EMTextMessageBody textBody = (EMTextMessageBody)msg.getBody();
            content = textBody.getMessage();

            switch (type) {
                case "12": // ENTER-CHAT-ROOM
                case "7":  // LEAVE-CHAT-ROOM
                    // enter is true only for "12".
                    mMsgHandler.onUser(uid, nickname, avatar, level, type.contentEquals("12"));
                    break;

                case "2": // LIKE
                    mMsgHandler.onLikeMessage(uid, nickname, avatar, level);
                    break;

                case "8": // GIFT
                    // Reading without a default throws when "content" is missing or not an int, so
                    // no gift callback fires.
                    int count = msg.getIntAttribute("content");
                    mMsgHandler.onGiftMessage(uid, nickname, avatar, level, content, count);
                    break;

                case "9":
                    mMsgHandler.onSubtitleMessage(uid, nickname, avatar, level, content);
                    break;

                case "10":
                    mMsgHandler.onLightMessage(uid, nickname, avatar, level);
                    break;

                // Any type not listed in this switch is dropped without a callback.
                case "4":
                    mMsgHandler.onMessage(uid, nickname, avatar, level, content);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
