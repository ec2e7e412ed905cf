/*
 * ButterKnife's entry for ActivityMyGrade: bind builds the ActivityMyGrade_ViewBinding and returns
 * it as the Unbinder.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityMyGrade_ViewBinder implements ViewBinder<ActivityMyGrade> {
    public Unbinder bind(Finder finder, ActivityMyGrade target, Object source) {
        return new ActivityMyGrade_ViewBinding(target, finder, source);
    }
}
