/*
 * Links ButterKnife to ActivityGift by passing the target, finder and source to a new
 * ActivityGift_ViewBinding, which it returns as the Unbinder.
 */
package com.milanix.live.Gift;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityGift_ViewBinder implements ViewBinder<ActivityGift> {
  @Override public Unbinder bind(Finder finder, ActivityGift target, Object source) {
    return new ActivityGift_ViewBinding<>(target, finder, source);
  }
}
