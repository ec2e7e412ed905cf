/*
 * Creates an ActivityCellphoneLogin_ViewBinding for the given target, finder and source, and
 * returns it as that binding's Unbinder.
 */
package com.milanix.live;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityCellphoneLogin_ViewBinder implements ViewBinder<ActivityCellphoneLogin> {
  @Override
  public Unbinder bind(Finder finder, ActivityCellphoneLogin target, Object source) {
    return new ActivityCellphoneLogin_ViewBinding<>(target, finder, source);
  }
}
