/*
 * Drives the legacy android.hardware.Camera API behind the SCICamera interface. open picks a
 * camera by facing and then, on a worker thread, opens it, chooses a preview size, enables auto
 * focus, white balance and scene modes, and reports onOpened through the state callback. start
 * attaches a SurfaceTexture and begins preview, and close joins the opener thread, releases the
 * camera and reports onClosed. The size, option, focus and start calls use mCamera or mSize, which
 * are set only after the worker has opened the camera.
 */
package com.milanix.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SCCamera implements SCICamera {

    private Context mContext;
    private Camera mCamera;
    private int mCameraId;
    private int mWidth;     // desired width
    private int mHeight;    // desired height
    private SCVideoCapture.StateCallback mCallback;  // callback interface
    /**
     * Set on the worker thread in openCamera; getVideoWidth and getVideoHeight read it, so they
     * are valid only after onOpened.
     */
    private Camera.Size mSize;
    /**
     * The thread that runs openCamera; close joins it before releasing.
     */
    private Thread mThread;

    private static final File OUTPUT_DIR = Environment.getExternalStorageDirectory();

    public SCCamera(Context context, SCVideoCapture.StateCallback cb) {
        mContext = context;
        mCallback = cb;
    }

    // opens the camera on a worker thread; onOpened is reported from there
    @Override
    public void open(boolean force_open_front, int width, int height) {
        // The larger dimension always goes first, so open(false, 720, 1280) asks for a 1280x720
        // preview, the landscape order of camera preview sizes.
        mWidth = Math.max(width, height);
        mHeight = Math.min(width, height);

        mCameraId = findCamera(force_open_front);
        // Camera opening and configuration run off the caller's thread, and any exception there is
        // reported through onError rather than thrown to the caller.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    openCamera();
                } catch (Exception e) {
                    mCallback.onError("SCCamera::openCamera: " + e.toString());
                }
            }
        });
        mThread.start();
    }

    @Override
    public void close() {
        try {
            // Joining first ensures openCamera has finished before releaseCamera runs, so the
            // camera is not released while it is being configured. open must have been called, or
            // mThread is null.
            mThread.join();
        } catch (InterruptedException e) {
            Log.e("MILANIX", "SCCamera::stop InterruptedException:" + e.toString());
        }
        releaseCamera();

        mCallback.onClosed();
    }

    @Override
    public void start(SurfaceTexture sfTexture) {
        try {
            // mCamera is set only on the worker thread, so start must follow onOpened.
            mCamera.setPreviewTexture(sfTexture);
            mCamera.startPreview();
        } catch (IOException ioe) {
            mCallback.onError("setPreviewTexture failed" + ioe.toString());
        }
    }

    @Override
    public int getVideoWidth() { return mSize.width; }

    @Override
    public int getVideoHeight() { return mSize.height; }

    @Override
    public int getOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);

        // Back cameras add 180 and front cameras add 0; a back sensor at 90 gives 270, and a front
        // sensor at 270 gives 270.
        return (info.orientation + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 0 : 180)) % 360;
    }

    @Override
    public void setOption( int option, boolean flag ) {
        // Only the flash option is handled; every other option value falls through with no effect.
        switch (option) {
            case OPTION_FLASH:  // torch
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setFlashMode(flag ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF );
                mCamera.setParameters( parameters );
                break;
        }
    }

    // focuses and meters on the given areas (camera coordinates, -1000..1000)
    public void focus(Rect focus, Rect metering, Camera.AutoFocusCallback cb) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // Areas are set only where the device reports support. Each gets weight 1000, the maximum
        // allowed by the Camera.Area API.
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(focus, 1000)));
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(Collections.singletonList(new Camera.Area(metering, 1000)));
        }
        mCamera.setParameters(parameters);
        // The focus result is reported asynchronously through cb.
        mCamera.autoFocus(cb);
    }

    // rotates the preview to match the current display rotation
    private void setOrientation() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int rotation = manager.getDefaultDisplay().getRotation();

        int degree = 0;
        // Maps the display rotation constant to degrees; any other value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degree) % 360;
            // The front camera image is mirrored, so the angle is negated. A front sensor at 270
            // on a 0-degree display gives (270+0)%360 = 270, then (360-270)%360 = 90.
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Adding 360 keeps the result non-negative; a back sensor at 90 on a display rotated
            // 90 gives 0.
            result = (info.orientation - degree + 360) % 360;
        }
        mCamera.setDisplayOrientation(result);
    }

    private void openCamera() {
        mCamera = Camera.open(mCameraId);
        // When open returns null, onError is reported and onOpened is never called.
        if (mCamera == null) {
            mCallback.onError("Unable to open camera");
            return;
        }

        Camera.Parameters parms = mCamera.getParameters();

        // mWidth and mHeight are already in landscape order from open, matching the supported
        // preview sizes.
        mSize = choosePreviewSize(parms, mWidth, mHeight);
        parms.setPreviewSize(mSize.width, mSize.height);
        Log.w("MILANIX", "openCamera(" + mWidth + ", " + mHeight +
                ") => " + mSize.width + "x" + mSize.height);

        // leave the frame rate set to default
        if (parms.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_AUTO)) {
            parms.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // Both lists are null when the camera does not support the setting.
        if (parms.getSupportedWhiteBalance() != null && parms.getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
            parms.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }

        if (parms.getSupportedSceneModes() != null && parms.getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_AUTO)) {
            parms.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }

        // All settings go to the camera in one call before onOpened, so listeners see a fully
        // configured camera.
        mCamera.setParameters(parms);
        mCallback.onOpened();
    }

    /**
     * Returns the first camera id with the requested facing, or 0 if none matches.
     */
    private int findCamera(boolean force_open_front) {
        int camera_find = (force_open_front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK );
        int result = 0;

        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == camera_find) {
                return i;
            }
        }
        Log.w("MILANIX", "No front-facing camera found; opening default");
        return result;
    }

    // Attempts to find a preview size that matches the provided width and height (which
    // specify the dimensions of the encoded video).  If it fails to find a match it takes
    // the smallest size that is at least as large, then the preferred preview size for video.
    private Camera.Size choosePreviewSize(Camera.Parameters parms, int width, int height) {
        Camera.Size ppsfv = parms.getPreferredPreviewSizeForVideo();

        // After sorting the list goes from largest to smallest, so going through the supported
        // preview sizes we first see sizes too big, then a size that fits just right, then
        // undersized previews.
        Camera.Size bestSize = null;
        Camera.Size size = null;
        List<Camera.Size> sizes = new java.util.ArrayList<Camera.Size>();
        // The list from the camera parameters replaces the empty list created on the line above,
        // and the sort below orders it in place.
        sizes = parms.getSupportedPreviewSizes();

        // sorted by sizes
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            public int compare(Camera.Size size1, Camera.Size size2) {
                // Returns a positive value when size2 has the larger area, so larger sizes come
                // first. Areas such as 1920*1080 = 2,073,600 stay far below int overflow.
                return size2.width * size2.height - size1.width * size1.height;     // descending
            }
        });

        for (Camera.Size s : sizes) {
            if (s.width == width && s.height == height) {
                size = s;
                break;
            } else if (s.width < width || s.height < height) {
                continue;
            } else  {
                // Later entries are smaller, so the last size that still fits both dimensions is
                // the smallest one that fits.
                bestSize = s;
            }
        }

        if (size == null) {
            if (bestSize != null) {
                size = bestSize;
            } else {
                size = ppsfv;
                if (size == null) {
                    // After the descending sort, index 0 is the largest supported size.
                    size = sizes.get(0);  // worst case size
                }
            }
        }

        return size;
    }

    /**
     * Does nothing when no camera is held, so close still finishes after a failed open.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
};
