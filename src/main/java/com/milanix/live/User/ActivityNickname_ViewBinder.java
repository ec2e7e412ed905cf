/*
 * ButterKnife's entry for ActivityNickname: bind builds the ActivityNickname_ViewBinding and
 * returns it as the Unbinder.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityNickname_ViewBinder implements ViewBinder<ActivityNickname> {
    public Unbinder bind(Finder finder, ActivityNickname target, Object source) {
        return new ActivityNickname_ViewBinding(target, finder, source);
    }
}
