/*
 * Creates the binding that attaches ActivityNewUserMessage's message_back view to its onBack
 * method, returned as the Unbinder.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityNewUserMessage_ViewBinder implements ViewBinder<ActivityNewUserMessage> {
    public Unbinder bind(Finder finder, ActivityNewUserMessage target, Object source) {
        return new ActivityNewUserMessage_ViewBinding(target, finder, source);
    }
}
