/*
 * Implements the same SCICamera contract with the camera2 API, where every device, session and
 * repeating-request callback runs on a private HandlerThread. open resolves a camera id, reads its
 * sensor orientation, picks a size from the SurfaceTexture output sizes, starts the handler thread
 * and opens the device asynchronously. The device callback stores the CameraDevice and reports
 * onOpened. start then wraps the SurfaceTexture in a Surface, builds a record request and creates
 * a capture session, whose onConfigured callback starts the repeating request. close stops the
 * thread and then closes the session, the device and the surface before reporting onClosed.
 */
package com.milanix.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.util.Arrays;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SCCamera2 implements SCICamera {

    private Context mContext;
    private CameraDevice mCameraDevice;
    private Size mSize;
    private SCVideoCapture.StateCallback mCallback;  // callback interface
    private int mSensorOrientation;
    /**
     * Created in start. setOption edits and resubmits it, so the torch works only after the
     * session is configured.
     */
    private CaptureRequest.Builder mVideoBuilder;
    private CameraCaptureSession mVideoSession;
    private Surface mSurface;
    private HandlerThread mBackgroundThread;
    /**
     * Handler for mBackgroundThread; it is passed to openCamera, createCaptureSession and the
     * first setRepeatingRequest.
     */
    private Handler mBackgroundHandler;

    // CameraDevice callback
    private final CameraDevice.StateCallback mCameraDeviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // The device is stored before onOpened fires, so a listener can call start directly
            // from that callback.
            mCameraDevice = camera;
            mCallback.onOpened();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // A disconnect closes and clears the device without notifying the state callback.
            camera.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            camera.close();
            mCameraDevice = null;
            mCallback.onError("SCCamera2::CameraDevice.StateCallback::onError: " + error);
        }
    };

    // CameraCaptureSession callback
    private final CameraCaptureSession.StateCallback mCameraCaptureSessionStateCallback =
            new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    mVideoSession = session;

                    try {
                        // Finally, we start displaying the camera preview.
                        mVideoBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                        // The repeating request keeps frames flowing into the target Surface until
                        // the session closes or setOption replaces it.
                        mVideoSession.setRepeatingRequest(mVideoBuilder.build(),
                                null/*CaptureCallback*/, mBackgroundHandler);

                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                        mCallback.onError("SCCamera2::CameraCaptureSession.StateCallback::onConfigured: " + e.toString());
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    mVideoSession = null;
                    mCallback.onError("SCCamera2::CameraCaptureSession.StateCallback::onConfigureFailed: Camera configure failed.");
                }
            };

    SCCamera2(Context context, SCVideoCapture.StateCallback cb) {
        mContext = context;
        mCallback = cb;
    }

    @Override
    public void open(boolean force_open_front, int width, int height) {
        String cameraId = findCamera(force_open_front);
        // An empty id comes only from a CameraAccessException in findCamera.
        if (cameraId.isEmpty()) {
            mCallback.onError("SCCamera2::open: can't find camera");
            return;
        }

        CameraManager manager = (CameraManager)mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            mSensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // The requested width and height pass through unchanged, unlike the legacy class,
            // which first puts the larger value first.
            mSize = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class), width, height);

            // The thread must be running first, because its handler receives the device state
            // callbacks from openCamera.
            startBackgroundThread();
            manager.openCamera(cameraId, mCameraDeviceStateCallback, mBackgroundHandler);

        } catch (CameraAccessException e) {
            mCallback.onError("SCCamera2::open: " + e.toString());
        } catch (SecurityException se) {
            mCallback.onError("SCCamera2::open: " + se.toString());
        }
    }

    @Override
    public void close() {
        // The handler thread stops first; quitSafely lets already queued callbacks finish before
        // the session and device are closed.
        stopBackgroundThread();

        if (mVideoSession != null) {
            mVideoSession.close();
            mVideoSession = null;
        }

        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        mCallback.onClosed();
    }

    @Override
    public void start(SurfaceTexture sfTexture) {
        if (mCameraDevice == null) {
            mCallback.onError("SCCamera2::start: createVideoSession failed: don't have camera device object");
            return;
        }

        try {
            // This one Surface is both the request target and the only session output.
            Surface surface = new Surface( sfTexture );

            // Set up Surface for the camera preview
            mVideoBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            mVideoBuilder.addTarget(surface);

            // Create a CameraCaptureSession for camera preview.
            mCameraDevice.createCaptureSession(Arrays.asList(surface),
                    mCameraCaptureSessionStateCallback, mBackgroundHandler);

            // Released in close: the session and the capture request still target it.
            mSurface = surface;
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mCallback.onError("SCCamera2::start: " + e.toString());
        }
    }

    @Override
    public int getVideoWidth() {
        return mSize.getWidth();
    }

    @Override
    public int getVideoHeight() {
        return mSize.getHeight();
    }

    @Override
    public int getOrientation() {
        // 90 is returned if the characteristics query throws. mCameraDevice must be non-null, i.e.
        // this must follow onOpened.
        int result = 90;

        try {
            CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(mCameraDevice.getId());

            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // Unboxes both Integers; a back sensor at 90 gives (90+180)%360 = 270, and a front
            // sensor at 270 gives 270.
            result = (orientation + (facing == CameraCharacteristics.LENS_FACING_FRONT ? 0 : 180)) % 360;

        } catch (CameraAccessException e) {
        }

        return result;
    }

    @Override
    public void setOption(int option, boolean flag) {
        switch (option) {
            case OPTION_FLASH:  // torch
                try {
                    CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(mCameraDevice.getId());
                    // The torch request is sent only when the device reports a flash unit.
                    if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                        mVideoBuilder.set(CaptureRequest.FLASH_MODE,
                                flag ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);

                        // Replaces the running repeating request with the updated builder. It has
                        // no callback or handler, and mVideoSession must already be set.
                        mVideoSession.setRepeatingRequest(mVideoBuilder.build(),
                                null, null);
                    }
                } catch (CameraAccessException e) {
                }
                break;
        }
    }

    private String findCamera(boolean force_open_front) {
        int camera_find = (force_open_front ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK);

        CameraManager manager = (CameraManager)mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Returns the first id whose lens facing matches. If no lens matches, the fallback is
            // the id "0".
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // facing is unboxed for the comparison with the int constant.
                if (facing == camera_find)
                    return id;
            }
        } catch (CameraAccessException ce) {
            Log.e("MILANIX", "SCCamera2::findCamera CameraAccessException: " + ce.toString());
            return "";
        }
        Log.w("MILANIX", "SCCamera2::findCamera No front-facing camera found; opening default");
        return "0";
    }

    /**
     * The array keeps its given order. The result is an exact match if one is found, otherwise the
     * last entry that covers both dimensions, otherwise size[0]. For [1920x1080, 1280x720,
     * 640x480] and a request for 1000x600, this gives 1280x720.
     */
    private static Size choosePreviewSize(Size[] size, int width, int height) {
        Size result = null;

        for (Size s: size) {
            if (s.getWidth() == width && s.getHeight() == height) {
                result = s;
                break;
            }
            if (s.getWidth() < width || s.getHeight() < height) {
                continue;
            }

            result = s;
        }

        if (result == null)
            result = size[0];

        return result;
    }

    /**
     * Starts a background thread and its {@link Handler}.
     */
    private void startBackgroundThread() {
        // The thread must be started before getLooper, which waits until the looper exists.
        mBackgroundThread = new HandlerThread("Camera2 BackgroundThread");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    private void stopBackgroundThread() {
        // None when open failed before starting it.
        if (mBackgroundThread == null) {
            return;
        }
        // 如果要保证队列完成, 用 quitSafely, 否则回去用 quit()
        mBackgroundThread.quitSafely();
        try {
            // Waits for the looper to finish the queued messages and exit. The fields are cleared
            // only after this join succeeds.
            mBackgroundThread.join();
            // Cleared only after a successful join.
            mBackgroundThread = null;
            mBackgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
};
