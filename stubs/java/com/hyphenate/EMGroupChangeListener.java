// Stand-in for the Hyphenate chat SDK (3.x names), in-process: see com.hyphenate.chat.EMClient.
package com.hyphenate;

public interface EMGroupChangeListener {
    void onUserRemoved(String groupId, String groupName);
    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);
    void onInvitationDeclined(String groupId, String invitee, String reason);
    void onInvitationAccpted(String groupId, String inviter, String reason);
    void onGroupDestroy(String groupId, String groupName);
    void onApplicationReceived(String groupId, String groupName, String applyer, String reason);
    void onApplicationAccept(String groupId, String groupName, String accepter);
    void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);
    void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);
}
