/*
 * Wires ActivityUserBlacklist's back handler. The constructor finds black_back and sends debounced
 * clicks to target.onBack; unbind removes the listener and drops both references.
 */
package com.milanix.live.User;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityUserBlacklist_ViewBinding<T extends ActivityUserBlacklist> implements Unbinder {
  protected T target;

  private View backView;

  public ActivityUserBlacklist_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Throws, naming 'onBack', when the source lacks black_back.
    view = finder.findRequiredView(source, R.id.black_back, "method 'onBack'");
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
    // Because target is set to null below, unbind succeeds only once and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
