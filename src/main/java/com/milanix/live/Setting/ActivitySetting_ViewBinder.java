/*
 * Hands binding of an ActivitySetting to ActivitySetting_ViewBinding and returns that object as
 * the Unbinder for later cleanup.
 */
package com.milanix.live.Setting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivitySetting_ViewBinder implements ViewBinder<ActivitySetting> {
  @Override public Unbinder bind(Finder finder, ActivitySetting target, Object source) {
    return new ActivitySetting_ViewBinding<>(target, finder, source);
  }
}
