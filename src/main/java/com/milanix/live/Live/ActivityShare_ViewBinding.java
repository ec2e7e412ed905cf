/*
 * Attaches a debouncing click listener to each of the five share buttons of an ActivityShare. All
 * five forward the clicked view to onShare, which tells the buttons apart by id. Each button is
 * kept in a private field so unbind can remove its listener; unbind then drops the target, and a
 * second call throws IllegalStateException.
 */
package com.milanix.live.Live;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityShare_ViewBinding<T extends ActivityShare> implements Unbinder {
  protected T target;

  private View view2131558619;

  private View view2131558618;

  private View view2131558620;

  private View view2131558705;

  private View view2131558704;

  public ActivityShare_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The quoted text only names the handler in the failure message if the weixin view is missing.
    view = finder.findRequiredView(source, R.id.weixin, "method 'onShare'");
    view2131558619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view; passing it along lets one onShare method serve all five buttons.
        target.onShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.weibo, "method 'onShare'");
    view2131558618 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qq, "method 'onShare'");
    view2131558620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qzone, "method 'onShare'");
    view2131558705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.moments, "method 'onShare'");
    view2131558704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this rejects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // No target fields are bound here, so unbinding only detaches the five listeners.
    view2131558619.setOnClickListener(null);
    view2131558619 = null;
    view2131558618.setOnClickListener(null);
    view2131558618 = null;
    view2131558620.setOnClickListener(null);
    view2131558620 = null;
    view2131558705.setOnClickListener(null);
    view2131558705 = null;
    view2131558704.setOnClickListener(null);
    view2131558704 = null;

    this.target = null;
  }
}
