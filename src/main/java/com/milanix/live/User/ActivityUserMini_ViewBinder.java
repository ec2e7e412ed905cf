/*
 * Gives ButterKnife the binder for ActivityUserMini: bind builds an ActivityUserMini_ViewBinding,
 * which fills the views and is returned as the Unbinder.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityUserMini_ViewBinder implements ViewBinder<ActivityUserMini> {
  @Override
  public Unbinder bind(Finder finder, ActivityUserMini target, Object source) {
    return new ActivityUserMini_ViewBinding<>(target, finder, source);
  }
}
