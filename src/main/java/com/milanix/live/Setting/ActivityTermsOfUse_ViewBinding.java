/*
 * Binds the required term_back view of ActivityTermsOfUse so that its click calls the target's
 * onBack, after DebouncingOnClickListener filters out rapid repeats. unbind removes that listener
 * and drops the view and the target; a second unbind throws IllegalStateException.
 */
package com.milanix.live.Setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityTermsOfUse_ViewBinding<T extends ActivityTermsOfUse> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the term_back listener.
   */
  private View view2131558707;

  public ActivityTermsOfUse_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.term_back, "method 'onBack'");
    view2131558707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    view2131558707.setOnClickListener(null);
    view2131558707 = null;

    this.target = null;
  }
}
