/*
 * ButterKnife's entry for ActivityGender: bind builds the ActivityGender_ViewBinding and returns
 * it as the Unbinder.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityGender_ViewBinder implements ViewBinder<ActivityGender> {
    public Unbinder bind(Finder finder, ActivityGender target, Object source) {
        return new ActivityGender_ViewBinding(target, finder, source);
    }
}
