/*
 * Wires up ActivityVod's annotated fields and click handlers. The constructor finds each required
 * view through the Finder, assigns the four view fields and attaches debounced listeners that call
 * onClose and onShare. The two clickable views are kept so that unbind can detach their listeners.
 * unbind then nulls the fields and the target, so a second unbind throws IllegalStateException.
 */
package com.milanix.live.Vod;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;
import com.milanix.live.Live.IjkVideoView;
import com.milanix.widget.HorizontalListView;

public class ActivityVod_ViewBinding<T extends ActivityVod> implements Unbinder {
  protected T target;

  private View view2131558541;

  private View view2131558534;

  public ActivityVod_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description if the view is missing or has
    // the wrong type.
    target.mTVPlaypos = finder.findRequiredViewAsType(source, R.id.activity_vod_tv_playpos, "field 'mTVPlaypos'", TextView.class);
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.videoview, "field 'mVideoView'", IjkVideoView.class);
    target.mSeekBar = finder.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mLookerView = finder.findRequiredViewAsType(source, R.id.lookers, "field 'mLookerView'", HorizontalListView.class);
    view = finder.findRequiredView(source, R.id.close, "method 'onClose'");
    view2131558541 = view;
    // DebouncingOnClickListener ignores further debounced clicks until the next main-thread frame,
    // so a rapid double tap reaches onClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClose();
      }
    });
    view = finder.findRequiredView(source, R.id.share, "method 'onShare'");
    view2131558534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShare();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTVPlaypos = null;
    target.mVideoView = null;
    target.mSeekBar = null;
    target.mLookerView = null;

    // Detaching the listeners drops their references to the target, so the views no longer keep
    // the activity reachable.
    view2131558541.setOnClickListener(null);
    view2131558541 = null;
    view2131558534.setOnClickListener(null);
    view2131558534 = null;

    this.target = null;
  }
}
