/*
 * Gives ButterKnife the binder for ActivityUserSearch: bind builds an
 * ActivityUserSearch_ViewBinding and returns it as the Unbinder.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityUserSearch_ViewBinder implements ViewBinder<ActivityUserSearch> {
  @Override
  public Unbinder bind(Finder finder, ActivityUserSearch target, Object source) {
    return new ActivityUserSearch_ViewBinding<>(target, finder, source);
  }
}
