/*
 * Binds the video screen's count label, tab strip and pager onto fields of an ActivityUserVideo,
 * and routes clicks on the back view to its onClick; unbind undoes both. The constructor must run
 * before unbind, and unbind works only once, because a second call finds target already cleared
 * and throws.
 */
package com.milanix.live.User;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityUserVideo_ViewBinding<T extends ActivityUserVideo> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can reach this view and detach the click listener installed on it.
   */
  private View backView;

  public ActivityUserVideo_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.NumMyvideo = finder.findRequiredViewAsType(source, R.id.Num_myvideo, "field 'NumMyvideo'", TextView.class);
    target.TablayoutMyvideo = finder.findRequiredViewAsType(source, R.id.Tablayout_myvideo, "field 'TablayoutMyvideo'", TabLayout.class);
    target.viewPagerMyvideo = finder.findRequiredViewAsType(source, R.id.viewPager_myvideo, "field 'viewPagerMyvideo'", ViewPager.class);
    View view;
    view = finder.findRequiredView(source, R.id.myvideo_back, "method 'onClick'");
    backView = view;
    // The debouncing listener drops taps that arrive before the main thread re-enables clicks, so
    // a quick double tap does not call onClick twice.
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

    target.NumMyvideo = null;
    target.TablayoutMyvideo = null;
    target.viewPagerMyvideo = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
