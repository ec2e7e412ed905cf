/*
 * Binds the agreement screen's back view to the activity's onClick through a debouncing click
 * listener. It keeps the view and the target so that unbind can detach both.
 */
package com.milanix.live;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityAgreement_ViewBinding<T extends ActivityAgreement> implements Unbinder {
  protected T target;

  private View agreementBackView;

  public ActivityAgreement_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description text names the bound method in the error raised when the layout has no view
    // with this id.
    view = finder.findRequiredView(source, R.id.agreement_back, "method 'onClick'");
    agreementBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the listener drops the anonymous listener, which holds the activity.
    agreementBackView.setOnClickListener(null);
    agreementBackView = null;

    this.target = null;
  }
}
