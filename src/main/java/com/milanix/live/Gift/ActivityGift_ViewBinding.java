/*
 * Binds two views of ActivityGift. The send view's clicks are debounced and passed to
 * target.onClick(), while the coin-count text is only assigned. unbind() clears both fields and
 * the click listener, and it throws if called twice.
 */
package com.milanix.live.Gift;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityGift_ViewBinding<T extends ActivityGift> implements Unbinder {
  protected T target;

  private View giftSendView;

  public ActivityGift_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.gift_send, "field 'mTVSendGift' and method 'onClick'");
    target.mTVSendGift = finder.castView(view, R.id.gift_send, "field 'mTVSendGift'", TextView.class);
    giftSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // This view gets no listener, so unbind() only has the send view to detach.
    target.mTVCoincnt = finder.findRequiredViewAsType(source, R.id.activity_gift_coincnt, "field 'mTVCoincnt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTVSendGift = null;
    target.mTVCoincnt = null;

    giftSendView.setOnClickListener(null);
    giftSendView = null;

    this.target = null;
  }
}
