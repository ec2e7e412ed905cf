/*
 * Wires five required views of ActivitySetting to its methods: setting_back to onBack, about to
 * onAbout, feedback to onFeedback, newmessage to onMessage and logout to onLogout. Each view is
 * stored in its own field, and unbind walks the same five to remove their listeners before
 * dropping the target. Clicks go through DebouncingOnClickListener, which filters rapid repeat
 * clicks.
 */
package com.milanix.live.Setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivitySetting_ViewBinding<T extends ActivitySetting> implements Unbinder {
  protected T target;

  private View view2131558697;

  private View view2131558700;

  private View view2131558699;

  private View view2131558698;

  private View view2131558701;

  public ActivitySetting_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Lookups run in this order; a missing view stops binding at that lookup, and the views after
    // it get no listener.
    View view;
    view = finder.findRequiredView(source, R.id.setting_back, "method 'onBack'");
    view2131558697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.about, "method 'onAbout'");
    view2131558700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbout();
      }
    });
    view = finder.findRequiredView(source, R.id.feedback, "method 'onFeedback'");
    view2131558699 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedback();
      }
    });
    view = finder.findRequiredView(source, R.id.newmessage, "method 'onMessage'");
    view2131558698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessage();
      }
    });
    // Logout is the only action bound here that changes stored state, through ActivitySetting's
    // onLogout.
    view = finder.findRequiredView(source, R.id.logout, "method 'onLogout'");
    view2131558701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    view2131558697.setOnClickListener(null);
    view2131558697 = null;
    view2131558700.setOnClickListener(null);
    view2131558700 = null;
    view2131558699.setOnClickListener(null);
    view2131558699 = null;
    view2131558698.setOnClickListener(null);
    view2131558698 = null;
    view2131558701.setOnClickListener(null);
    view2131558701 = null;

    this.target = null;
  }
}
