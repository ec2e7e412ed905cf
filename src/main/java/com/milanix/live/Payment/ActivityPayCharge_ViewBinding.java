/*
 * Fills ActivityPayCharge's NumMy and paymentList fields from the layout and routes pay_back
 * clicks to its onClick; unbind reverses all of this. Each lookup fails with its description
 * string if the view is absent. The click goes through DebouncingOnClickListener, which drops
 * rapid repeat clicks.
 */
package com.milanix.live.Payment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityPayCharge_ViewBinding<T extends ActivityPayCharge> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the pay_back listener.
   */
  private View view2131558673;

  public ActivityPayCharge_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.NumMy = finder.findRequiredViewAsType(source, R.id.Num_my, "field 'NumMy'", TextView.class);
    target.paymentList = finder.findRequiredViewAsType(source, R.id.payment_list, "field 'paymentList'", ListView.class);
    view = finder.findRequiredView(source, R.id.pay_back, "method 'onClick'");
    view2131558673 = view;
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
    // A second unbind throws, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.NumMy = null;
    target.paymentList = null;

    view2131558673.setOnClickListener(null);
    view2131558673 = null;

    this.target = null;
  }
}
