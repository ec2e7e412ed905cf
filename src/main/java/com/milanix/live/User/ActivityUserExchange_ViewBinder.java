/*
 * Factory ButterKnife uses for ActivityUserExchange. It builds an ActivityUserExchange_ViewBinding
 * from the given target, finder and source.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityUserExchange_ViewBinder implements ViewBinder<ActivityUserExchange> {
  @Override public Unbinder bind(Finder finder, ActivityUserExchange target, Object source) {
    return new ActivityUserExchange_ViewBinding<>(target, finder, source);
  }
}
