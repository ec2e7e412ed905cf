/*
 * Creates an ActivityAgreement_ViewBinding for the given target and returns it as the Unbinder
 * that later clears that binding.
 */
package com.milanix.live;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityAgreement_ViewBinder implements ViewBinder<ActivityAgreement> {
  @Override
  public Unbinder bind(Finder finder, ActivityAgreement target, Object source) {
    return new ActivityAgreement_ViewBinding<>(target, finder, source);
  }
}
