/*
 * Creates the binding object that connects ActivityCollectrecords' back button to its onBack
 * method and returns it as the Unbinder.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityCollectrecords_ViewBinder implements ViewBinder<ActivityCollectrecords> {
    public Unbinder bind(Finder finder, ActivityCollectrecords target, Object source) {
        return new ActivityCollectrecords_ViewBinding(target, finder, source);
    }
}
