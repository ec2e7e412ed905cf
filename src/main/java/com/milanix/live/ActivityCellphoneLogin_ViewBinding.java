/*
 * Binds ActivityCellphoneLogin's verify button. The constructor looks the view up, stores it in
 * mBtnVerify and routes its clicks through a debouncing listener to target.onClick(). unbind()
 * clears the field and the listener, and it may run only once.
 */
package com.milanix.live;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityCellphoneLogin_ViewBinding<T extends ActivityCellphoneLogin> implements Unbinder {
  protected T target;

  private View verifyView;

  public ActivityCellphoneLogin_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.verify, "field 'mBtnVerify' and method 'onClick'");
    target.mBtnVerify = finder.castView(view, R.id.verify, "field 'mBtnVerify'", Button.class);
    verifyView = view;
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
    // A second unbind fails here, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnVerify = null;

    verifyView.setOnClickListener(null);
    verifyView = null;

    this.target = null;
  }
}
