/*
 * Wires ActivityUserFans for ButterKnife: the fans ListView goes into fansListview and the back
 * button calls the target's onClick. unbind clears both and throws on a second call.
 */
package com.milanix.live.User;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityUserFans_ViewBinding<T extends ActivityUserFans> implements Unbinder {
  protected T target;

  private View backView;

  public ActivityUserFans_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.fansListview = finder.findRequiredViewAsType(source, R.id.fans_listview, "field 'fansListview'", ListView.class);
    View view;
    // R.id.fans_back is pinned in public.xml to the literal id of ActivityUserFans's @OnClick.
    view = finder.findRequiredView(source, R.id.fans_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The target's onClick takes no view, so it cannot tell which view fired; in this binding
        // only the back button reaches it.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fansListview = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
