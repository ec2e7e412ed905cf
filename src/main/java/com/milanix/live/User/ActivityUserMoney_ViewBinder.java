/*
 * Gives ButterKnife the binder for ActivityUserMoney: bind builds an ActivityUserMoney_ViewBinding
 * and returns it as the Unbinder.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityUserMoney_ViewBinder implements ViewBinder<ActivityUserMoney> {
  @Override
  public Unbinder bind(Finder finder, ActivityUserMoney target, Object source) {
    return new ActivityUserMoney_ViewBinding<>(target, finder, source);
  }
}
