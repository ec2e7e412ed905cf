/*
 * Connects ButterKnife's binding of an ActivityPayCharge to ActivityPayCharge_ViewBinding, which
 * does the work and is returned as the Unbinder.
 */
package com.milanix.live.Payment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityPayCharge_ViewBinder implements ViewBinder<ActivityPayCharge> {
  @Override public Unbinder bind(Finder finder, ActivityPayCharge target, Object source) {
    return new ActivityPayCharge_ViewBinding<>(target, finder, source);
  }
}
