/*
 * Gives ButterKnife the binder for ActivityUserVideo: bind builds an ActivityUserVideo_ViewBinding
 * and returns it as the Unbinder.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityUserVideo_ViewBinder implements ViewBinder<ActivityUserVideo> {
  @Override
  public Unbinder bind(Finder finder, ActivityUserVideo target, Object source) {
    return new ActivityUserVideo_ViewBinding<>(target, finder, source);
  }
}
