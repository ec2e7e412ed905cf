/*
 * Assigns the views that ActivityCamera marks with @BindView to its fields and attaches click
 * listeners that call its click methods. It is built from ActivityCamera.onCreate through
 * ButterKnife.bind, after setContentView, because every lookup requires the view to exist. unbind
 * nulls those fields and listeners and works once only; because target is cleared, a second call
 * throws.
 */
package com.milanix.live.Camera;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;
import com.milanix.camera.SCSurfaceView;

public class ActivityCamera_ViewBinding<T extends ActivityCamera> implements Unbinder
{
  /**
   * Set to null by unbind, which uses it to detect a second call.
   */
  protected T target;

  /**
   * Each clickable view is kept so that unbind can detach its listener.
   */
  private View closeView;

  private View menuView;

  private View flashView;

  private View cameraView;

  private View surfaceBlurView;

  private View shareView;

  public ActivityCamera_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;

    View view;
    // Required lookups fail at bind time when an id is missing or has the wrong type, so the
    // activity's fields are never silently null.
    target.mLLTrangle = finder.findRequiredViewAsType(source, R.id.activity_camera_ll_trangle, "field 'mLLTrangle'", LinearLayout.class);
    target.mLLOptions = finder.findRequiredViewAsType(source, R.id.activity_camera_ll_options, "field 'mLLOptions'", LinearLayout.class);
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.videoview, "field 'mVideoView'", SCSurfaceView.class);
    target.mNetView = finder.findRequiredViewAsType(source, R.id.statistic, "field 'mNetView'", TextView.class);
    view = finder.findRequiredView(source, R.id.close, "method 'onClose'");
    closeView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap on close opens the
    // close screen only once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onClose();
      }
    });
    view = finder.findRequiredView(source, R.id.menu, "method 'onMenu'");
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.flash, "method 'onFlash'");
    flashView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onFlash();
      }
    });
    view = finder.findRequiredView(source, R.id.camera, "method 'onCamera'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onCamera();
      }
    });
    view = finder.findRequiredView(source, R.id.surface_blur, "method 'onSurfaceBlur'");
    surfaceBlurView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onSurfaceBlur();
      }
    });
    view = finder.findRequiredView(source, R.id.share, "method 'onShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onShare();
      }
    });
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // Checking target first keeps a repeated unbind from failing part way through.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLLTrangle = null;
    target.mLLOptions = null;
    target.mVideoView = null;
    target.mNetView = null;

    // Removing the listeners drops the views' references back to the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    flashView.setOnClickListener(null);
    flashView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    surfaceBlurView.setOnClickListener(null);
    surfaceBlurView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    this.target = null;
  }
}
