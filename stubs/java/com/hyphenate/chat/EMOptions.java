// Stand-in for the Hyphenate chat SDK (3.x names): see EMClient. The in-process service has no
// invitations, so the option changes nothing.
package com.hyphenate.chat;

public class EMOptions {
    public void setAcceptInvitationAlways(boolean value) {
    }
}
