// Stand-in for the Hyphenate chat SDK (3.x names): sending and receiving in the in-process
// service (EMClient). A message reaches the listeners of the other logged-in clients of its
// receiver (a user, or the members of a group), on the sender's thread.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient mClient;
    private final List<EMMessageListener> mListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        mClient = client;
    }

    public void loadAllConversations() {
    }

    public void addMessageListener(EMMessageListener listener) {
        mListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        mListeners.remove(listener);
    }

    public void sendMessage(EMMessage message) {
        message.mFrom = mClient.mUser;
        EMGroup group = message.mChatType == EMMessage.ChatType.Chat ? null : EMClient.sGroups.get(message.mTo);
        if (mClient.mUser == null) {
            message.fail(EMClient.USER_NOT_LOGIN, "not logged in");
            return;
        }
        if (message.mChatType != EMMessage.ChatType.Chat && (group == null || !group.mMembers.contains(mClient.mUser))) {
            message.fail(EMClient.GROUP_NOT_JOINED, "not a member of " + message.mTo);
            return;
        }
        for (EMClient c : EMClient.sOnline) {
            boolean to = group == null ? c.mUser.equals(message.mTo) : group.mMembers.contains(c.mUser);
            if (c != mClient && to) {
                for (EMMessageListener l : c.chatManager().mListeners) {
                    l.onMessageReceived(Collections.singletonList(message));
                }
            }
        }
        if (message.mCallback != null) {
            message.mCallback.onSuccess();
        }
    }
}
