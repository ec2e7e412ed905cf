/*
 * Lets the binding library bind an ActivityUser by building an ActivityUser_ViewBinding, which is
 * returned as the Unbinder.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityUser_ViewBinder implements ViewBinder<ActivityUser> {
  @Override
  public Unbinder bind(Finder finder, ActivityUser target, Object source) {
    return new ActivityUser_ViewBinding<>(target, finder, source);
  }
}
