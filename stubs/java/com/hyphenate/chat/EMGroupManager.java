// Stand-in for the Hyphenate chat SDK (3.x names): groups of the in-process service (EMClient).
// Callbacks run on the calling thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class EMGroupManager {
    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite, EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval, EMGroupStylePublicOpenJoin
    }

    public static class EMGroupOptions {
        public int maxUsers = 200;
        public EMGroupStyle style = EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
    }

    private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());
    private final EMClient mClient;
    final List<EMGroupChangeListener> mListeners = new CopyOnWriteArrayList<>();

    EMGroupManager(EMClient client) {
        mClient = client;
    }

    /**
     * Does nothing in this stub, whereas the SDK's loadAllGroups loads the groups stored on the
     * device into memory.
     */
    public void loadAllGroups() {
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * desc and reason are ignored here; the SDK keeps the description on the group it creates.
     */
    public EMGroup createGroup(String name, String desc, String[] members, String reason, EMGroupOptions options)
            throws HyphenateException {
        String owner = mClient.mUser;
        if (owner == null) {
            throw mClient.notLoggedIn();
        }
        EMGroup group = new EMGroup(Long.toString(sNextId.incrementAndGet()), name, owner, options);
        group.mMembers.add(owner);
        // Listed members are added at once, with no invitation and no listener call, whereas the
        // SDK service sends them invitations.
        for (String m : members) {
            group.mMembers.add(m);
        }
        EMClient.sGroups.put(group.mId, group);
        return group;
    }

    public void asyncJoinGroup(String groupId, EMCallBack callback) {
        EMGroup group = EMClient.sGroups.get(groupId);
        if (mClient.mUser == null) {
            callback.onError(EMClient.USER_NOT_LOGIN, "not logged in");
        } else if (group == null) {
            callback.onError(EMClient.GROUP_INVALID_ID, "no group " + groupId);
        } else if (group.mOptions.style != EMGroupStyle.EMGroupStylePublicOpenJoin) {
            callback.onError(EMClient.GROUP_PERMISSION_DENIED, "group is not open");
        } else if (!group.mMembers.contains(mClient.mUser) && group.mMembers.size() >= group.mOptions.maxUsers) {
            callback.onError(EMClient.GROUP_MEMBERS_FULL, "group is full");
        } else {
            group.mMembers.add(mClient.mUser);
            callback.onSuccess();
        }
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        EMGroup group = member(groupId);
        if (group.mOwner.equals(mClient.mUser)) {
            throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "the owner can't leave");
        }
        group.mMembers.remove(mClient.mUser);
    }

    public void asyncLeaveGroup(String groupId, EMCallBack callback) {
        try {
            leaveGroup(groupId);
            callback.onSuccess();
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
        }
    }

    /** The owner only; the other members' clients get onGroupDestroy. */
    public void destroyGroup(String groupId) throws HyphenateException {
        EMGroup group = member(groupId);
        if (!group.mOwner.equals(mClient.mUser)) {
            throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "only the owner can destroy");
        }
        EMClient.sGroups.remove(groupId);
        for (EMClient c : EMClient.sOnline) {
            if (c != mClient && group.mMembers.contains(c.mUser)) {
                for (EMGroupChangeListener l : c.groupManager().mListeners) {
                    l.onGroupDestroy(groupId, group.mName);
                }
            }
        }
    }

    private EMGroup member(String groupId) throws HyphenateException {
        if (mClient.mUser == null) {
            throw mClient.notLoggedIn();
        }
        EMGroup group = EMClient.sGroups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMClient.GROUP_INVALID_ID, "no group " + groupId);
        }
        if (!group.mMembers.contains(mClient.mUser)) {
            throw new HyphenateException(EMClient.GROUP_NOT_JOINED, "not a member of " + groupId);
        }
        return group;
    }
}
