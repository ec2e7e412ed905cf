/*
 * Butter Knife binder that creates an ActivityLiveOver_ViewBinding for the target, which wires up
 * the views and click handlers declared by annotations in ActivityLiveOver.
 */
package com.milanix.live.Live;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ActivityLiveOver_ViewBinder implements ViewBinder<ActivityLiveOver> {
  @Override public Unbinder bind(Finder finder, ActivityLiveOver target, Object source) {
    return new ActivityLiveOver_ViewBinding<>(target, finder, source);
  }
}
