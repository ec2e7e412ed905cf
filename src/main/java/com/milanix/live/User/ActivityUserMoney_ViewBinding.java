/*
 * Binds ActivityUserMoney's two balance text views and sends clicks on money_back to onBack
 * through a debouncing listener. The back view is kept so unbind can drop its listener; unbind
 * clears both fields and the target, and throws if called a second time.
 */
package com.milanix.live.User;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityUserMoney_ViewBinding<T extends ActivityUserMoney> implements Unbinder {
  protected T target;

  private View view2131558739;

  public ActivityUserMoney_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Only the annotated fields are bound here; the activity finds its three link views itself.
    target.mTVSuipiao = finder.findRequiredViewAsType(source, R.id.suipiao, "field 'mTVSuipiao'", TextView.class);
    target.mTVMoney = finder.findRequiredViewAsType(source, R.id.money, "field 'mTVMoney'", TextView.class);
    view = finder.findRequiredView(source, R.id.money_back, "method 'onBack'");
    view2131558739 = view;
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

    target.mTVSuipiao = null;
    target.mTVMoney = null;

    view2131558739.setOnClickListener(null);
    view2131558739 = null;

    this.target = null;
  }
}
