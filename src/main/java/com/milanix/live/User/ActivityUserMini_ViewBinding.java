/*
 * Wires ActivityUserMini's annotated fields and click handlers to views found in source. The
 * constructor looks up each required view, casts it to the field's type and assigns it. It then
 * attaches debouncing click listeners that call follow, onClick and onUser. The three clicked
 * views are kept in fields so unbind can detach their listeners. unbind nulls every field the
 * constructor set, plus the target, and works only once.
 */
package com.milanix.live.User;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;
import com.milanix.widget.CircleImageView;

public class ActivityUserMini_ViewBinding<T extends ActivityUserMini> implements Unbinder {
  protected T target;

  /**
   * These three fields hold the clicked views only for unbind; in order they are the follow, close
   * and user views.
   */
  private View view2131558738;

  private View view2131558541;

  private View view2131558644;

  public ActivityUserMini_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing instead of leaving the field null; the
    // quoted text names the field in that error.
    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", CircleImageView.class);
    target.nicknameView = finder.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
    target.genderView = finder.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
    target.levelView = finder.findRequiredViewAsType(source, R.id.level, "field 'levelView'", TextView.class);
    target.uidView = finder.findRequiredViewAsType(source, R.id.uid, "field 'uidView'", TextView.class);
    target.cityView = finder.findRequiredViewAsType(source, R.id.city, "field 'cityView'", TextView.class);
    target.signatureView = finder.findRequiredViewAsType(source, R.id.signature, "field 'signatureView'", TextView.class);
    target.followsView = finder.findRequiredViewAsType(source, R.id.follows, "field 'followsView'", TextView.class);
    target.fansView = finder.findRequiredViewAsType(source, R.id.fans, "field 'fansView'", TextView.class);
    target.diamondView = finder.findRequiredViewAsType(source, R.id.diamond, "field 'diamondView'", TextView.class);
    target.moneyView = finder.findRequiredViewAsType(source, R.id.money, "field 'moneyView'", TextView.class);
    // The follow view backs both a field and a click method, so it is found once, then cast, and
    // the description names both uses.
    view = finder.findRequiredView(source, R.id.follow, "field 'followButton' and method 'follow'");
    target.followButton = finder.castView(view, R.id.follow, "field 'followButton'", TextView.class);
    view2131558738 = view;
    // The debouncing listener ignores repeat clicks until it re-enables on a later main-thread
    // pass, so a quick double tap calls follow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.follow();
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view2131558541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user, "method 'onUser'");
    view2131558644 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUser();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.nicknameView = null;
    target.genderView = null;
    target.levelView = null;
    target.uidView = null;
    target.cityView = null;
    target.signatureView = null;
    target.followsView = null;
    target.fansView = null;
    target.diamondView = null;
    target.moneyView = null;
    target.followButton = null;

    // Removing each listener drops the view's reference back to the target through the anonymous
    // class.
    view2131558738.setOnClickListener(null);
    view2131558738 = null;
    view2131558541.setOnClickListener(null);
    view2131558541 = null;
    view2131558644.setOnClickListener(null);
    view2131558644 = null;

    this.target = null;
  }
}
