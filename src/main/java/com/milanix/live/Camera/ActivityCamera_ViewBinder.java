/*
 * Lets ButterKnife create the binding for an ActivityCamera, returning the Unbinder that wires its
 * views and click handlers from the given source.
 */
package com.milanix.live.Camera;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityCamera_ViewBinder implements ViewBinder<ActivityCamera> {
  @Override
  public Unbinder bind(Finder finder, ActivityCamera target, Object source) {
    return new ActivityCamera_ViewBinding<>(target, finder, source);
  }
}
