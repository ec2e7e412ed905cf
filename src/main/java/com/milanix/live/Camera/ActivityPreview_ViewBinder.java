/*
 * Lets ButterKnife create the binding for an ActivityPreview, returning the Unbinder that wires
 * its views and click handlers from the given source.
 */
package com.milanix.live.Camera;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityPreview_ViewBinder implements ViewBinder<ActivityPreview> {
  @Override
  public Unbinder bind(Finder finder, ActivityPreview target, Object source) {
    return new ActivityPreview_ViewBinding<>(target, finder, source);
  }
}
