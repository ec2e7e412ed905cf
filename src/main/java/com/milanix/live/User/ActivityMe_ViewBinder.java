/*
 * ButterKnife's entry for ActivityMe: bind builds the ActivityMe_ViewBinding and returns it as the
 * Unbinder.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityMe_ViewBinder implements ViewBinder<ActivityMe> {
    public Unbinder bind(Finder finder, ActivityMe target, Object source) {
        return new ActivityMe_ViewBinding(target, finder, source);
    }
}
