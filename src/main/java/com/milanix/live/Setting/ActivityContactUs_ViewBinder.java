/*
 * Hands binding of an ActivityContactUs to ActivityContactUs_ViewBinding and returns that object
 * as the Unbinder for later cleanup.
 */
package com.milanix.live.Setting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityContactUs_ViewBinder implements ViewBinder<ActivityContactUs> {
  @Override public Unbinder bind(Finder finder, ActivityContactUs target, Object source) {
    return new ActivityContactUs_ViewBinding<>(target, finder, source);
  }
}
