/*
 * Wires four required views of ActivityAbout's layout to its methods: about_back to onBack,
 * privacy to onPrivacy, terms to onTerms and contact to onContact. Each view is kept in its own
 * field so unbind can remove its listener. No target fields are set here, so unbind only clears
 * listeners and the target. Clicks pass through DebouncingOnClickListener, which drops rapid
 * repeats.
 */
package com.milanix.live.Setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityAbout_ViewBinding<T extends ActivityAbout> implements Unbinder {
  protected T target;

  private View view2131558514;

  private View view2131558515;

  private View view2131558516;

  private View view2131558517;

  public ActivityAbout_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // One local is reused for every lookup; the field assignment right after each lookup is what
    // keeps that view for unbind.
    View view;
    view = finder.findRequiredView(source, R.id.about_back, "method 'onBack'");
    view2131558514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.privacy, "method 'onPrivacy'");
    view2131558515 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacy();
      }
    });
    view = finder.findRequiredView(source, R.id.terms, "method 'onTerms'");
    view2131558516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTerms();
      }
    });
    view = finder.findRequiredView(source, R.id.contact, "method 'onContact'");
    view2131558517 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContact();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    view2131558514.setOnClickListener(null);
    view2131558514 = null;
    view2131558515.setOnClickListener(null);
    view2131558515 = null;
    view2131558516.setOnClickListener(null);
    view2131558516 = null;
    view2131558517.setOnClickListener(null);
    view2131558517 = null;

    this.target = null;
  }
}
