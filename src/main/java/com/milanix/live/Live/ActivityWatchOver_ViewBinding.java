/*
 * Fills ActivityWatchOver's count and back views and wires the back view's click to onClick
 * through a debouncing listener. The back view is kept privately so unbind can detach its listener
 * after clearing both fields; unbind throws if called twice.
 */
package com.milanix.live.Live;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityWatchOver_ViewBinding<T extends ActivityWatchOver> implements Unbinder {
  protected T target;

  private View view2131558770;

  public ActivityWatchOver_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTVLookerNum = finder.findRequiredViewAsType(source, R.id.watch_over_lookernum, "field 'mTVLookerNum'", TextView.class);
    // The back view serves both as a field and as the click source, so it is found once and then
    // cast.
    view = finder.findRequiredView(source, R.id.watch_over_back, "field 'watchOverBack' and method 'onClick'");
    target.watchOverBack = finder.castView(view, R.id.watch_over_back, "field 'watchOverBack'", TextView.class);
    view2131558770 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTVLookerNum = null;
    target.watchOverBack = null;

    view2131558770.setOnClickListener(null);
    view2131558770 = null;

    this.target = null;
  }
}
