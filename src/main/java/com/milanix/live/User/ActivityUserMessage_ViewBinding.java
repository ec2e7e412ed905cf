/*
 * Binds ActivityUserMessage. It assigns the tab layout and pager fields on the target and routes
 * debounced clicks on usermessage to onBack. unbind reverses this by nulling those fields,
 * removing the listener and dropping the target, and it may run only once.
 */
package com.milanix.live.User;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityUserMessage_ViewBinding<T extends ActivityUserMessage> implements Unbinder {
  protected T target;

  private View backView;

  public ActivityUserMessage_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Both lookups throw, naming the field, when the view is missing or has the wrong type. They
    // assign straight into target, so those fields cannot be private.
    target.TablayoutMainMessage = finder.findRequiredViewAsType(source, R.id.Tablayout_main_message, "field 'TablayoutMainMessage'", TabLayout.class);
    target.viewPagerMessage = finder.findRequiredViewAsType(source, R.id.viewPager_message, "field 'viewPagerMessage'", ViewPager.class);
    view = finder.findRequiredView(source, R.id.usermessage, "method 'onBack'");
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
    // Reads the field into a local so the null check and the field clearing below use the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.TablayoutMainMessage = null;
    target.viewPagerMessage = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
