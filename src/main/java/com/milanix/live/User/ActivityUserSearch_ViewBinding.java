/*
 * Wires ActivityUserSearch for ButterKnife: the result ListView goes into activitySearchListview
 * and the back button calls onBack. unbind clears both and throws when called twice.
 */
package com.milanix.live.User;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityUserSearch_ViewBinding<T extends ActivityUserSearch> implements Unbinder {
  protected T target;

  private View backView;

  public ActivityUserSearch_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.activitySearchListview = finder.findRequiredViewAsType(source, R.id.activity_search_listview, "field 'activitySearchListview'", ListView.class);
    View view;
    // The back button calls the target's onBack; a second tap before the main thread runs again is
    // dropped by the debouncing listener.
    view = finder.findRequiredView(source, R.id.activity_search_back, "method 'onBack'");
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
    T target = this.target;
    // target is null only after unbind has run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activitySearchListview = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
