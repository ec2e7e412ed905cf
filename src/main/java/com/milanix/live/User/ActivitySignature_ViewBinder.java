/*
 * ButterKnife's entry for ActivitySignature: bind passes the target, finder and source to a new
 * ActivitySignature_ViewBinding and returns it.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivitySignature_ViewBinder implements ViewBinder<ActivitySignature> {
    public Unbinder bind(Finder finder, ActivitySignature target, Object source) {
        return new ActivitySignature_ViewBinding(target, finder, source);
    }
}
