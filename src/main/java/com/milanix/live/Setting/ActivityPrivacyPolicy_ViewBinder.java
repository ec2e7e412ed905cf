/*
 * Hands binding of an ActivityPrivacyPolicy to ActivityPrivacyPolicy_ViewBinding and returns that
 * object as the Unbinder for later cleanup.
 */
package com.milanix.live.Setting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityPrivacyPolicy_ViewBinder implements ViewBinder<ActivityPrivacyPolicy> {
  @Override public Unbinder bind(Finder finder, ActivityPrivacyPolicy target, Object source) {
    return new ActivityPrivacyPolicy_ViewBinding<>(target, finder, source);
  }
}
