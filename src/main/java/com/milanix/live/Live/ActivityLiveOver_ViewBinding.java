/*
 * Binds ActivityLiveOver's back and delete views. Each view is looked up, cast to TextView into
 * its target field, and given a debouncing click listener: back calls onClick() and delete calls
 * onClickDel(). Both views are kept in fields so that unbind() can remove their listeners after
 * clearing the target fields. A second unbind() throws.
 */
package com.milanix.live.Live;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityLiveOver_ViewBinding<T extends ActivityLiveOver> implements Unbinder {
  protected T target;

  private View liveOverBackView;

  private View liveOverDelView;

  public ActivityLiveOver_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.live_over_back, "field 'liveOverBack' and method 'onClick'");
    target.liveOverBack = finder.castView(view, R.id.live_over_back, "field 'liveOverBack'", TextView.class);
    liveOverBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The view variable is reused here; its first value is already saved in liveOverBackView.
    view = finder.findRequiredView(source, R.id.live_over_del, "field 'liveOverDel' and method 'onClickDel'");
    target.liveOverDel = finder.castView(view, R.id.live_over_del, "field 'liveOverDel'", TextView.class);
    liveOverDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDel();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.liveOverBack = null;
    target.liveOverDel = null;

    liveOverBackView.setOnClickListener(null);
    liveOverBackView = null;
    liveOverDelView.setOnClickListener(null);
    liveOverDelView = null;

    // Nulling target last is what makes a repeated unbind() fail at the check above.
    this.target = null;
  }
}
