/*
 * Wires ActivityUserFollow for ButterKnife: the follow ListView is stored in followListview and
 * the back button is routed to the target's onClick. unbind releases the field and the listener
 * and throws if run twice.
 */
package com.milanix.live.User;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityUserFollow_ViewBinding<T extends ActivityUserFollow> implements Unbinder {
  protected T target;

  private View backView;

  public ActivityUserFollow_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.followListview = finder.findRequiredViewAsType(source, R.id.follow_listview, "field 'followListview'", ListView.class);
    View view;
    // R.id.follow_back is pinned in public.xml to the literal id of ActivityUserFollow's @OnClick.
    view = finder.findRequiredView(source, R.id.follow_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick gets no view argument; the back button is the only view in this binding that
        // calls it.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.followListview = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
