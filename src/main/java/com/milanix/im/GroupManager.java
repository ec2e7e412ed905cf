/*
 * Creates and destroys chat groups through the Hyphenate group manager, and logs every
 * group-change event. The instance is made on the first getInstance call, and its constructor
 * registers it as a group-change listener. It is never unregistered, so it keeps receiving events
 * for the life of the process.
 */
package com.milanix.im;

import android.util.Log;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;

public class GroupManager implements EMGroupChangeListener {
    private static GroupManager instance = null;

    /**
     * The class lock makes concurrent first calls share one instance, so the listener is
     * registered only once.
     */
    public static GroupManager getInstance() {
        synchronized (GroupManager.class) {
            if (instance == null) {
                instance = new GroupManager();
            }
        }

        return instance;
    }

    private GroupManager() {
        EMClient.getInstance().groupManager().addGroupChangeListener(this);
    }

    /**
     * Creates a public group that anyone may join, using pid as its name and empty descriptions.
     * Returns the new group id, or null if the SDK throws; the error is only logged.
     */
    public String createGroup(String pid) {
        String groupId = null;

        EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
        // Caps membership at 500000 users.
        option.maxUsers = 500000;
        option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;

        String [] allMembers = new String[1];
        try {
            EMGroup group = EMClient.getInstance().groupManager().createGroup(pid, "", allMembers, "", option);
            groupId = group.getGroupId();
        } catch (HyphenateException e) {
            Log.e("IM", e.toString());
        }

        return groupId;
    }

    /**
     * Failures are only logged, so the caller cannot tell whether the group was destroyed.
     */
    public void destroyGroup(String pid) {
        try {
            EMClient.getInstance().groupManager().destroyGroup(pid);
        } catch (HyphenateException e) {
            Log.e("IM", "GroupManager.destroyGroup(" + pid + ") failed: " + e.toString());
        }
    }

    /**
     * This callback and the ones below only write a log line; they change no state.
     */
    @Override public void onUserRemoved(String groupId, String groupName) {
        Log.i("IM", "GroupManager.onUserRemoved(" + groupId + ")");
    }
    @Override public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        Log.i("IM", "GroupManager.onInvitationReceived(" + groupId + ", " + inviter + ") => " + reason);
    }
    @Override public void onInvitationDeclined(String groupId, String invitee, String reason) {
        Log.i("IM", "GroupManager.onInvitationDeclined(" + groupId + ", " + invitee + ") => " + reason);
    }
    @Override public void onInvitationAccpted(String groupId, String inviter, String reason) {
        Log.i("IM", "GroupManager.onInvitationAccpted(" + groupId + ", " + inviter + ") => " + reason);
    }
    @Override public void onGroupDestroy(String groupId, String groupName) {
        Log.i("IM", "GroupManager.onGroupDestroy(" + groupId + ")");
    }
    @Override public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
        Log.i("IM", "GroupManager.onApplicationReceived(" + groupId + ", " + applyer + ") => " + reason);
    }
    @Override public void onApplicationAccept(String groupId, String groupName, String accepter) {
        Log.i("IM", "GroupManager.onApplicationAccept(" + groupId + ", " + accepter + ")");
    }
    @Override public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
        Log.i("IM", "GroupManager.onApplicationDeclined(" + groupId + ", " + decliner + ") => " + reason);
    }
    @Override public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
        Log.i("IM", "GroupManager.onAutoAcceptInvitationFromGroup(" + groupId + ", " + inviteMessage + ")");
    }
}
