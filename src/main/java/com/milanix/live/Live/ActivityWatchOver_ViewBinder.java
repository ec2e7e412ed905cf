/*
 * Creates the ActivityWatchOver_ViewBinding that fills the activity's two TextView fields and its
 * back-button handler, returning it as the Unbinder.
 */
package com.milanix.live.Live;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityWatchOver_ViewBinder implements ViewBinder<ActivityWatchOver> {
  @Override
  public Unbinder bind(Finder finder, ActivityWatchOver target, Object source) {
    return new ActivityWatchOver_ViewBinding<>(target, finder, source);
  }
}
