/*
 * Attaches ActivityUserBind's back handler and removes it again. The constructor finds common_back
 * and routes debounced clicks to target.onBack; unbind clears the listener and both references.
 */
package com.milanix.live.User;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityUserBind_ViewBinding<T extends ActivityUserBind> implements Unbinder {
  protected T target;

  private View backView;

  public ActivityUserBind_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Throws, with a message naming 'onBack', if the source has no common_back view.
    view = finder.findRequiredView(source, R.id.common_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled at the end of the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
