/*
 * Factory ButterKnife uses for ActivityUserFollow. It builds an ActivityUserFollow_ViewBinding
 * from the given target, finder and source.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityUserFollow_ViewBinder implements ViewBinder<ActivityUserFollow> {
  @Override public Unbinder bind(Finder finder, ActivityUserFollow target, Object source) {
    return new ActivityUserFollow_ViewBinding<>(target, finder, source);
  }
}
