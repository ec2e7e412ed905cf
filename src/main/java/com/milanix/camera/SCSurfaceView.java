/*
 * Preview view that owns one video capture and one audio capture and ties them to its surface. The
 * surface callbacks pass the current Surface and its size to the video capture's preview, or null
 * and zeros once the surface goes away. startEncode and stopEncode start and stop both captures,
 * and the same callback is given to each.
 */
package com.milanix.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SCSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Both must be granted before capture, as hasPermissionsGranted checks.
     */
    private static final String[] AV_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    private final SCVideoCapture mVideo;
    private final SCAudioCapture mAudio;

    public SCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        mAudio = new SCAudioCapture();
        mVideo = new SCVideoCapture(context);
    }

    public void startEncode(boolean front, String target, SCAVCallback callback, String suicamid) {
        // The ID is set before start, and video starts before audio.
        mVideo.SetMilanixID(suicamid);
        mVideo.start(front, target, callback);
        mAudio.start(callback);
    }

    public void stopEncode() {
        mVideo.stop();
        mAudio.stop();
    }

    public SCVideoCapture getVideo() {
        return mVideo;
    }
    /**
     * Only checks and never requests. It stops at and logs the first permission not granted, so it
     * returns true only when both are granted.
     */
    public boolean hasPermissionsGranted(Activity activity) {
        boolean granted = true;
        for (String p : AV_PERMISSIONS) {
            int ret = ActivityCompat.checkSelfPermission(activity, p);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                Log.e(this.getClass().getName(), "request permission: " + p + " failed.");
                granted = false;
                break;
            }
        }

        return granted;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Null and a 0x0 size detach the preview once the surface is gone.
        mVideo.setPreview(null, 0, 0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mVideo.setPreview(holder.getSurface(), width, height);
    }
}
