/*
 * Hands binding of an ActivityTermsOfUse to ActivityTermsOfUse_ViewBinding and returns that object
 * as the Unbinder for later cleanup.
 */
package com.milanix.live.Setting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityTermsOfUse_ViewBinder implements ViewBinder<ActivityTermsOfUse> {
  @Override public Unbinder bind(Finder finder, ActivityTermsOfUse target, Object source) {
    return new ActivityTermsOfUse_ViewBinding<>(target, finder, source);
  }
}
