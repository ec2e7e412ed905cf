/*
 * Assigns ActivityPreview's title field and video view and attaches click listeners that call its
 * location, close, blur, camera and start methods. ButterKnife.bind in onCreate builds it after
 * setContentView, because every lookup requires the view to exist. unbind clears fields and
 * listeners and may run once only; after target is nulled, a second call throws.
 */
package com.milanix.live.Camera;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;
import com.milanix.camera.SCSurfaceView;

public class ActivityPreview_ViewBinding<T extends ActivityPreview> implements Unbinder
{
  protected T target;

  private View locationView;

  private View closeView;

  private View surfaceBlurView;

  private View cameraView;

  private View startView;

  public ActivityPreview_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;

    View view;
    // The title field is bound here, but onLive looks up the same view again by id.
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.videoview, "field 'mVideoView'", SCSurfaceView.class);
    view = finder.findRequiredView(source, R.id.location, "method 'onLocation'");
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onClose();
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
    view = finder.findRequiredView(source, R.id.start, "method 'onLive'");
    startView = view;
    // The debouncing listener suppresses rapid repeat taps on start, which limits how many live
    // sessions one quick double tap can create.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onLive();
      }
    });
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // Checking target first keeps a repeated unbind from failing part way through.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.mVideoView = null;

    // Removing the listeners drops the views' references back to the activity.
    locationView.setOnClickListener(null);
    locationView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    surfaceBlurView.setOnClickListener(null);
    surfaceBlurView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    startView.setOnClickListener(null);
    startView = null;

    this.target = null;
  }
}
