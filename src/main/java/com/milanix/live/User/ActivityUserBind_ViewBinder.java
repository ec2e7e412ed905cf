/*
 * Factory ButterKnife uses for ActivityUserBind. It constructs ActivityUserBind_ViewBinding from
 * the given target, finder and source.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityUserBind_ViewBinder implements ViewBinder<ActivityUserBind> {
  @Override public Unbinder bind(Finder finder, ActivityUserBind target, Object source) {
    return new ActivityUserBind_ViewBinding<>(target, finder, source);
  }
}
