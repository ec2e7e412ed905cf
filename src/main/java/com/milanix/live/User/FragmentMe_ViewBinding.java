/*
 * Attaches FragmentMe's eleven display views from the inflated layout, and gives eleven clickable
 * views listeners that call the fragment's handlers. The avatar is both a field and a click
 * target, so it is found once and then cast. The user area calls the same onEditUserInfo handler.
 * Each clickable view is kept in a private field, so unbind can clear the fragment's fields,
 * remove every listener and then drop the target; unbind may be called only once.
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

public class FragmentMe_ViewBinding<T extends FragmentMe> implements Unbinder {
  protected T target;

  /**
   * Holds the avatar view a second time, as the click target, alongside target.avatarView.
   */
  private View avatarEditView;

  private View searchView;

  private View messageView;

  private View settingView;

  private View userView;

  private View videoLayoutView;

  private View levelLayoutView;

  private View moneyLayoutView;

  private View diamondLayoutView;

  private View followLayoutView;

  private View fansLayoutView;

  /**
   * Lookups run in the order below, and a missing or mistyped view stops binding partway with an
   * exception.
   */
  public FragmentMe_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.uidView = finder.findRequiredViewAsType(source, R.id.uid, "field 'uidView'", TextView.class);
    View view;
    // The description names both the field and the method, so a missing avatar id fails with a
    // message that covers both uses.
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView' and method 'onEditUserInfo'");
    // castView checks the view already found against CircleImageView instead of searching the
    // layout again.
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'", CircleImageView.class);
    avatarEditView = view;
    // Tapping the avatar and tapping the user area both reach onEditUserInfo, each through its own
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditUserInfo();
      }
    });
    target.nicknameView = finder.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
    target.genderView = finder.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
    target.levelView = finder.findRequiredViewAsType(source, R.id.level, "field 'levelView'", TextView.class);
    target.followsView = finder.findRequiredViewAsType(source, R.id.follows, "field 'followsView'", TextView.class);
    target.fansView = finder.findRequiredViewAsType(source, R.id.fans, "field 'fansView'", TextView.class);
    target.videosView = finder.findRequiredViewAsType(source, R.id.videos, "field 'videosView'", TextView.class);
    // The levels view is a second view showing the same level value as levelView; updateUI fills
    // both.
    target.levelsView = finder.findRequiredViewAsType(source, R.id.levels, "field 'levelsView'", TextView.class);
    target.diamondsView = finder.findRequiredViewAsType(source, R.id.diamonds, "field 'diamondsView'", TextView.class);
    target.moneyView = finder.findRequiredViewAsType(source, R.id.money, "field 'moneyView'", TextView.class);
    view = finder.findRequiredView(source, R.id.search, "method 'onSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.message, "method 'onMessage'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.setting, "method 'onSetting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetting();
      }
    });
    // This second binding for onEditUserInfo needs its own listener and field, because unbind must
    // detach each view separately.
    view = finder.findRequiredView(source, R.id.user, "method 'onEditUserInfo'");
    userView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditUserInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_video, "method 'onVideo'");
    videoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideo();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_level, "method 'onLevel'");
    levelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLevel();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_money, "method 'onMoney'");
    moneyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoney();
      }
    });
    // The diamond area is wired to onAccount, which opens the payment screen.
    view = finder.findRequiredView(source, R.id.layout_diamond, "method 'onAccount'");
    diamondLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_follow, "method 'onFollow'");
    followLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollow();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_fans, "method 'onFans'");
    fansLayoutView = view;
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
    // A second call finds target null and throws, because the first call already nulled every
    // stored view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's fields lets the views be released even if the fragment object stays
    // alive.
    target.uidView = null;
    target.avatarView = null;
    target.nicknameView = null;
    target.genderView = null;
    target.levelView = null;
    target.followsView = null;
    target.fansView = null;
    target.videosView = null;
    target.levelsView = null;
    target.diamondsView = null;
    target.moneyView = null;

    // Each listener holds the fragment, so removing the listeners from all eleven views breaks
    // those references.
    avatarEditView.setOnClickListener(null);
    avatarEditView = null;

    searchView.setOnClickListener(null);
    searchView = null;

    messageView.setOnClickListener(null);
    messageView = null;

    settingView.setOnClickListener(null);
    settingView = null;

    userView.setOnClickListener(null);
    userView = null;

    videoLayoutView.setOnClickListener(null);
    videoLayoutView = null;

    levelLayoutView.setOnClickListener(null);
    levelLayoutView = null;

    moneyLayoutView.setOnClickListener(null);
    moneyLayoutView = null;

    diamondLayoutView.setOnClickListener(null);
    diamondLayoutView = null;

    followLayoutView.setOnClickListener(null);
    followLayoutView = null;

    fansLayoutView.setOnClickListener(null);
    fansLayoutView = null;

    // Clearing target last marks this binding as unbound for the guard at the top.
    this.target = null;
  }
}
