/*
 * Lets ButterKnife create an ActivityVod_ViewBinding for an ActivityVod, passing the target,
 * finder and source through unchanged.
 */
package com.milanix.live.Vod;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityVod_ViewBinder implements ViewBinder<ActivityVod> {
  @Override public Unbinder bind(final Finder finder, final ActivityVod target, Object source) {
    return new ActivityVod_ViewBinding<>(target, finder, source);
  }
}
