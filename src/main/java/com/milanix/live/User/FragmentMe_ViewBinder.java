/*
 * Lets the binding library bind a FragmentMe by building a FragmentMe_ViewBinding, which is
 * returned as the Unbinder.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentMe_ViewBinder implements ViewBinder<FragmentMe> {
  @Override
  public Unbinder bind(Finder finder, FragmentMe target, Object source) {
    return new FragmentMe_ViewBinding<>(target, finder, source);
  }
}
