/*
 * Creates the ActivityShare_ViewBinding that attaches ActivityShare's share-button handlers; the
 * returned Unbinder removes them again.
 */
package com.milanix.live.Live;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityShare_ViewBinder implements ViewBinder<ActivityShare> {
  @Override
  public Unbinder bind(Finder finder, ActivityShare target, Object source) {
    return new ActivityShare_ViewBinding<>(target, finder, source);
  }
}
