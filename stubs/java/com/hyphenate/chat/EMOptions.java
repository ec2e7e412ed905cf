// Stand-in for the Hyphenate chat SDK (3.x names): see EMClient.
package com.hyphenate.chat;

public class EMOptions {
    boolean mAcceptInvitationAlways = true;

    public void setAcceptInvitationAlways(boolean value) {
        mAcceptInvitationAlways = value;
    }
}
