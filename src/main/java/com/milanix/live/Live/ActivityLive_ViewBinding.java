/*
 * Wires an ActivityLive's views and click handlers from a view source, then clears them again. The
 * constructor looks up each required view by id through the Finder and stores it in the target's
 * field. For six clickable views it also keeps the view in a private field and attaches a
 * debouncing listener that calls the matching target method. unbind reverses this: it nulls the
 * target's fields, detaches each kept listener and drops the target, so a second unbind call
 * throws.
 */
package com.milanix.live.Live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;
import com.milanix.live.animation.PeriscopeLayout;
import com.milanix.live.animation.danmu.DanmuBase.DanmakuChannel;
import com.milanix.widget.HorizontalListView;

public class ActivityLive_ViewBinding<T extends ActivityLive> implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Clickable views are kept in these fields only so unbind can detach their listeners later.
   */
  private View view2131558532;

  private View view2131558610;

  private View view2131558595;

  private View view2131558611;

  private View view2131558541;

  private View view2131558534;

  public ActivityLive_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view is not of the given type; the
    // quoted text names the field in that failure message.
    target.activityLiveTvName = finder.findRequiredViewAsType(source, R.id.activity_live_tv_name, "field 'activityLiveTvName'", TextView.class);
    target.mLookerNum = finder.findRequiredViewAsType(source, R.id.lookercount, "field 'mLookerNum'", TextView.class);
    target.activityLiveLlHeadarea = finder.findRequiredViewAsType(source, R.id.activity_live_ll_headarea, "field 'activityLiveLlHeadarea'", LinearLayout.class);
    target.mTVMilanixCoin = finder.findRequiredViewAsType(source, R.id.activity_live_suicamcoin, "field 'mTVMilanixCoin'", TextView.class);
    target.danALive = finder.findRequiredViewAsType(source, R.id.danA_live, "field 'danALive'", DanmakuChannel.class);
    target.danBLive = finder.findRequiredViewAsType(source, R.id.danB_live, "field 'danBLive'", DanmakuChannel.class);
    target.danCLive = finder.findRequiredViewAsType(source, R.id.danC_live, "field 'danCLive'", DanmakuChannel.class);
    target.danDLive = finder.findRequiredViewAsType(source, R.id.danD_live, "field 'danDLive'", DanmakuChannel.class);
    // This view fills a field and also gets a click handler, so it is found once, cast separately,
    // and the same reference is kept for unbind.
    view = finder.findRequiredView(source, R.id.chat, "field 'chat' and method 'onChat'");
    target.chat = finder.castView(view, R.id.chat, "field 'chat'", ImageView.class);
    view2131558532 = view;
    // DebouncingOnClickListener filters repeated clicks that arrive before the previous one has
    // been handled, so doClick runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChat();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_live_iv_message, "field 'activityLiveIvMessage' and method 'onClickMessage'");
    target.activityLiveIvMessage = finder.castView(view, R.id.activity_live_iv_message, "field 'activityLiveIvMessage'", ImageView.class);
    view2131558610 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMessage();
      }
    });
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.videoview, "field 'mVideoView'", IjkVideoView.class);
    target.mMessages = finder.findRequiredViewAsType(source, R.id.messages, "field 'mMessages'", ListView.class);
    target.mLookerView = finder.findRequiredViewAsType(source, R.id.lookers, "field 'mLookerView'", HorizontalListView.class);
    view = finder.findRequiredView(source, R.id.like, "field 'mLikeView' and method 'onLike'");
    target.mLikeView = finder.castView(view, R.id.like, "field 'mLikeView'", PeriscopeLayout.class);
    view2131558595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLike();
      }
    });
    // The gift, close and share views are found only for their click handlers; no target field
    // receives them.
    view = finder.findRequiredView(source, R.id.gift, "method 'onGift'");
    view2131558611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGift();
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onClose'");
    view2131558541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = finder.findRequiredView(source, R.id.share, "method 'onShare'");
    view2131558534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is null once this method has completed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the view fields lets the activity drop its view references once it is unbound.
    target.activityLiveTvName = null;
    target.mLookerNum = null;
    target.activityLiveLlHeadarea = null;
    target.mTVMilanixCoin = null;
    target.danALive = null;
    target.danBLive = null;
    target.danCLive = null;
    target.danDLive = null;
    target.chat = null;
    target.activityLiveIvMessage = null;
    target.mVideoView = null;
    target.mMessages = null;
    target.mLookerView = null;
    target.mLikeView = null;

    // Each kept view loses its listener, so a click after unbinding no longer reaches the
    // activity.
    view2131558532.setOnClickListener(null);
    view2131558532 = null;
    view2131558610.setOnClickListener(null);
    view2131558610 = null;
    view2131558595.setOnClickListener(null);
    view2131558595 = null;
    view2131558611.setOnClickListener(null);
    view2131558611 = null;
    view2131558541.setOnClickListener(null);
    view2131558541 = null;
    view2131558534.setOnClickListener(null);
    view2131558534 = null;

    // Clearing target last makes any later unbind call hit the guard above.
    this.target = null;
  }
}
