/*
 * Binds a SelectPicPopupWindow for Butter Knife by returning a new
 * SelectPicPopupWindow_ViewBinding built from the target, finder and source, which serves as the
 * Unbinder.
 */
package com.milanix.live.User;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectPicPopupWindow_ViewBinder implements ViewBinder<SelectPicPopupWindow> {
  @Override public Unbinder bind(Finder finder, SelectPicPopupWindow target, Object source) {
    return new SelectPicPopupWindow_ViewBinding(target, finder, source);
  }
}
