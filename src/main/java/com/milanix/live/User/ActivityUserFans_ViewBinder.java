/*
 * Factory ButterKnife uses for ActivityUserFans. It builds an ActivityUserFans_ViewBinding from
 * the given target, finder and source.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityUserFans_ViewBinder implements ViewBinder<ActivityUserFans> {
  @Override public Unbinder bind(Finder finder, ActivityUserFans target, Object source) {
    return new ActivityUserFans_ViewBinding<>(target, finder, source);
  }
}
