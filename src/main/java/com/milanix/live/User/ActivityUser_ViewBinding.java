/*
 * Wires a user profile screen. Ten views are looked up by id in source, checked against their
 * expected types and stored in fields of an ActivityUser. The back, follow and fans areas get
 * click listeners that call onClick, onFollow and onFans. The clickable views are also kept in
 * this object, so unbind can null the target's fields and remove those listeners; after unbind the
 * target reference is cleared, and a second unbind throws.
 */
package com.milanix.live.User;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;
import com.milanix.widget.CircleImageView;

public class ActivityUser_ViewBinding<T extends ActivityUser> implements Unbinder {
  protected T target;

  /**
   * Views that carry listeners are held here, apart from the target's fields, because unbind must
   * reach them to detach their listeners.
   */
  private View backView;

  private View followOtherView;

  private View fansOtherView;

  public ActivityUser_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", CircleImageView.class);
    target.uidView = finder.findRequiredViewAsType(source, R.id.uid, "field 'uidView'", TextView.class);
    target.nicknameView = finder.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
    target.genderView = finder.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
    target.levelView = finder.findRequiredViewAsType(source, R.id.level, "field 'levelView'", TextView.class);
    target.followsView = finder.findRequiredViewAsType(source, R.id.follows, "field 'followsView'", TextView.class);
    target.fansView = finder.findRequiredViewAsType(source, R.id.fans, "field 'fansView'", TextView.class);
    target.videosView = finder.findRequiredViewAsType(source, R.id.videos, "field 'videosView'", TextView.class);
    target.TablayoutMyvideoUserinfo = finder.findRequiredViewAsType(source, R.id.Tablayout_myvideo_userinfo, "field 'TablayoutMyvideoUserinfo'", TabLayout.class);
    // The pager must be a ControlScrollViewPager; a view of another type under this id makes the
    // lookup throw instead of storing a mistyped view.
    target.viewPagerMyvideoUserinfo = finder.findRequiredViewAsType(source, R.id.viewPager_myvideo_userinfo, "field 'viewPagerMyvideoUserinfo'", ControlScrollViewPager.class);
    // One local is reused for each clickable view, and each view is copied into its own field
    // before the next lookup overwrites the local.
    View view;
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_follow_other, "method 'onFollow'");
    followOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollow();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_fans_other, "method 'onFans'");
    fansOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFans();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target marks an earlier unbind, so a repeat call throws here before touching the
    // view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.uidView = null;
    target.nicknameView = null;
    target.genderView = null;
    target.levelView = null;
    target.followsView = null;
    target.fansView = null;
    target.videosView = null;
    target.TablayoutMyvideoUserinfo = null;
    target.viewPagerMyvideoUserinfo = null;

    // Removing the listeners drops the anonymous listeners' reference to target, so these views no
    // longer hold the activity.
    backView.setOnClickListener(null);
    backView = null;

    followOtherView.setOnClickListener(null);
    followOtherView = null;

    fansOtherView.setOnClickListener(null);
    fansOtherView = null;

    this.target = null;
  }
}
