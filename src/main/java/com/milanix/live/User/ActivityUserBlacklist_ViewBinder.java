/*
 * Factory ButterKnife uses for ActivityUserBlacklist. It builds an
 * ActivityUserBlacklist_ViewBinding from the given target, finder and source.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityUserBlacklist_ViewBinder implements ViewBinder<ActivityUserBlacklist> {
  @Override public Unbinder bind(Finder finder, ActivityUserBlacklist target, Object source) {
    return new ActivityUserBlacklist_ViewBinding<>(target, finder, source);
  }
}
