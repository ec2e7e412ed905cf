/*
 * Factory ButterKnife uses for ActivityUserMessage. It builds an ActivityUserMessage_ViewBinding
 * from the given target, finder and source.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityUserMessage_ViewBinder implements ViewBinder<ActivityUserMessage> {
  @Override public Unbinder bind(Finder finder, ActivityUserMessage target, Object source) {
    return new ActivityUserMessage_ViewBinding<>(target, finder, source);
  }
}
