package com.milanix.live.Live;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ActivityLive_ViewBinder implements ViewBinder<ActivityLive> {
  /**
   * Creates the binding that ButterKnife.bind(this) returns for ActivityLive.
   */
  @Override public Unbinder bind(Finder finder, ActivityLive target, Object source) {
    return new ActivityLive_ViewBinding<>(target, finder, source);
  }
}
