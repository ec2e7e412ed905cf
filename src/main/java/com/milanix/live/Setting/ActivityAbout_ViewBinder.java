/*
 * Hands binding of an ActivityAbout to ActivityAbout_ViewBinding and returns it as the Unbinder
 * that later detaches its listeners.
 */
package com.milanix.live.Setting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityAbout_ViewBinder implements ViewBinder<ActivityAbout> {
  @Override public Unbinder bind(Finder finder, ActivityAbout target, Object source) {
    return new ActivityAbout_ViewBinding<>(target, finder, source);
  }
}
