/*
 * Records camera video into an H.264 encoder, shows the same frames on a preview surface, and can
 * draw time and ID overlays into each frame. start() creates the shared EGL context, the overlay
 * timer and the preview thread, then opens the camera; the camera's onOpened callback starts the
 * encoder thread. Each frame, the encoder thread renders the camera image through SCVideoRender,
 * publishes the result in mTexture and wakes the preview thread through mPreviewLocker. Both
 * threads poll mRunning; stop() clears it, joins the preview thread and then the encoder thread,
 * and only then closes the camera and destroys the shared context.
 */
package com.milanix.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;

import com.milanix.camera.Filters.FilterOSD;

import ireader.android.gles2.EGL14Context;
import ireader.android.gles2.TextureRender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SCVideoCapture implements TimerTime2Bitmap.ITimerNotify {
    public static final String TAG = "MILANIX";

    /**
     * Passed to SCCamera in setupCamera; only onOpened acts, starting the encoder thread when the
     * camera reports it is open.
     */
    public class StateCallback {
        public void onOpened() {
            Log.i(TAG, "camera opened.");
            // The encoder thread is started under the mCamera lock, and stop() joins it under the
            // same lock. The start and the join therefore cannot interleave. A camera that opens
            // only after that join, while stop() closes it, starts none.
            synchronized (mCamera) {
                if (!mRunning)
                    return;
                mEncoderThread = new Thread(mEncoderRunnable, "CameraVideoRecorder");
                mEncoderThread.start();
            }
        }

        public void onClosed() {
            Log.i(TAG, "camera closed.");
        }

        public void onError(String error) {
            Log.e(TAG, error);
        }
    };

    public SCVideoCapture(Context ctx) {
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on; it is acquired at the end of a successful
        // start() and released in stop().
        final PowerManager pm = (PowerManager)ctx.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ScreenLock");

        mContext = ctx;
        mEGLContext = new EGL14Context();
        mFilterOSD = new FilterOSD(FilterOSD.POSITION_TOP_RIGHT);
        mFilterOSDMilanixID = new FilterOSD(FilterOSD.POSITION_TOP_RIGHT1);
        mFilters = new CopyOnWriteArrayList<SCVideoRender.IVideoFilter>();
        mSurfaceBlur = true;
    }

    /**
     * Stores the text, but redraws the ID bitmap at once only while mOSDTimer exists, between
     * start() and stop(); otherwise start() draws it from the stored text.
     */
    public void SetMilanixID(String ID)
    {
        this.mMilanixID = ID;
        if (mOSDTimer != null && mFilterOSDMilanixID != null) {
            Bitmap bitmapOsd;
            bitmapOsd = mOSDTimer.DrawText(this.mMilanixID);
            mFilterOSDMilanixID.setBitmap(bitmapOsd);
        }
    }

    /**
     * Returns false and changes no field when size does not parse, for example "1280*720". The
     * order of steps matters: the EGL context must exist before either thread uses it, mRunning
     * must be true before the preview thread checks it, and the camera must be set up before
     * open().
     */
    public boolean start(boolean front, String size, SCAVCallback avcallback) {
        int[] vwh = {0, 0};
        if (parseResolution(size, vwh)) {
            mVideoWidth = vwh[0];
            mVideoHeight = vwh[1];
            mVideoCallback = avcallback;
            mEGLContext.create(EGL14.EGL_NO_CONTEXT);
            // A new timer for each session, because stop() cancels the old one and a cancelled
            // java.util.Timer cannot be scheduled again.
            mOSDTimer = new TimerTime2Bitmap();
            mOSDTimer.start(this);
            Bitmap bitmapOsd =  mOSDTimer.DrawText(this.mMilanixID);
            mFilterOSDMilanixID.setBitmap(bitmapOsd);

            // Clears the texture id from any previous session, so the preview draws nothing stale
            // before the first new frame.
            mTexture = 0;
            mRunning = true;
            startVideoPreview();
            setupCamera();
            mCamera.open(front, vwh[0], vwh[1]);

            mWakeLock.acquire();
            return true;
        }
        return false;
    }

    public void stop() {
        // Screens stop in onPause whether or not start() ran.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        // mRunning is cleared before any join, so both loops can see it and end. The shared EGL
        // context is destroyed last, after every thread that uses it, or a context that shares it,
        // has finished.
        mRunning = false;
        stopVideoPreview();
        if (null != mCamera) {
            synchronized (mCamera) {
                thread_join(mEncoderThread);
                mEncoderThread = null;
            }
            mCamera.close();
            mCamera = null;
        }
        if (null != mOSDTimer) {
            mOSDTimer.stop();
            mOSDTimer = null;
        }
        mEGLContext.destroy();
    }

    /**
     * Uses the same lock that requestRender and the preview thread take, so the surface and its
     * size change together. The preview thread reads mSurface once, after its first wake-up, and
     * returns if it is null.
     */
    public void setPreview(Surface preview, int width, int height) {
        synchronized (this) {
            mSurface = preview;
            mWidth = width;
            mHeight = height;
        }
    }

    /**
     * Removing both overlays first means each is in the list at most once, however often this is
     * called. Enabling appends the time overlay and then the ID overlay, so they draw last, in
     * that order.
     */
    public void enableOSD(boolean enable) {
        mFilters.remove(mFilterOSD);
        mFilters.remove(mFilterOSDMilanixID);
        if (enable) {
            mFilters.add(mFilterOSD);
            mFilters.add(mFilterOSDMilanixID);
        }
    }

    public void enableFlash(boolean enable) {
        if (null != mCamera) {
            mCamera.setOption(SCICamera.OPTION_FLASH, enable);
        }
    }

    /**
     * Only an SCCamera is asked to focus; for any other camera, or none, the call does nothing and
     * callback is not invoked.
     */
    public void focus(Rect focus, Rect metering, Camera.AutoFocusCallback callback) {
        if (mCamera instanceof SCCamera) {
            ((SCCamera) mCamera).focus(focus, metering, callback);
        }
    }

    /**
     * Clamps the request to between half the maximum and the maximum for the current resolution,
     * and 0 selects the maximum. With a maximum of 2000, a request of 500 becomes 1000, 1500 stays
     * 1500 and 3000 becomes 2000. The resolution is set by start().
     */
    public void setBitrate(int kbps) {
        final int max = SCH264Encoder.getBitrate(mVideoWidth, mVideoHeight);
        mBitrate = kbps == 0 ? max : Math.min(max, Math.max(max / 2, kbps));
    }

    /**
     * Returns the upper limit that setBitrate clamps to, not the value last set.
     */
    public int getBitrate() {
        return SCH264Encoder.getBitrate(mVideoWidth, mVideoHeight);
    }

    public void setSurfaceBlur(boolean enable) {
        mSurfaceBlur = enable;
    }

    public boolean getSurfaceBlur() {
        return mSurfaceBlur;
    }

    /**
     * Called on the encoder thread after each frame. The id is stored before the preview thread is
     * woken so that it draws this frame. Without a surface nothing is notified, and the preview
     * thread stays in its first wait until stop() notifies it.
     */
    private void requestRender(int tex) {
        mTexture = tex;

        synchronized (this) {
            if (null != mSurface) {
                synchronized (mPreviewLocker) {
                    mPreviewLocker.notifyAll();
                }
            }
        }
    }

    private void setupCamera() {
        mCamera = new SCCamera(mContext, mCallback);
    }

    // preview.

    private void startVideoPreview() {
        assert null == mPreviewThread;
        mPreviewThread = new Thread(mPreviewRunnable, "CameraVideoPreview");
        mPreviewThread.start();
    }

    /**
     * The notify wakes a preview thread that is blocked in either of its waits, so it can see the
     * cleared mRunning before the join.
     */
    private void stopVideoPreview() {
        synchronized (mPreviewLocker) {
            mPreviewLocker.notifyAll();
        }
        thread_join(mPreviewThread);
        mPreviewThread = null;
    }


    /**
     * Runs on the timer's thread about every 40 ms and swaps in the new time bitmap for the
     * overlay filter.
     */
    @Override
    public void onTimer(final Bitmap bitmap) {
        mFilterOSD.setBitmap(bitmap);
    }

    /**
     * Splits on the letter x, so "1280x720" gives 1280 and 720 and returns true. A different
     * number of parts ("1280", "1x2x3") or a part that is not a number ("1280xabc") returns false;
     * vwh may still hold a number that was already parsed.
     */
    private boolean parseResolution(String szResolution, int[] vwh) {
        String splitToken = "x";
        String[] strs = szResolution.split(splitToken);
        try {
            if (2 == strs.length) {
                vwh[0] = Integer.parseInt(strs[0]);
                vwh[1] = Integer.parseInt(strs[1]);
                return true;
            }
        } catch (NumberFormatException nfe) {
            return false;
        }

        return false;
    }


    /**
     * Owns every GL object that it creates on its thread: its own EGL context on the encoder's
     * input surface, the camera SurfaceTexture, the SCVideoRender and every filter in created. It
     * draws one frame for each new camera image until mRunning is cleared, then destroys those
     * objects on the same thread.
     */
    private Runnable mEncoderRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                int prevBitrate = 0;

                final float matrix[] = new float[16];
                final float oes[] = new float[16];
                final float cutter[] = new float[16];
                final float orientation[] = new float[16];
                final float projection[] = new float[16];
                Matrix.setIdentityM(oes, 0);

                // Created outside the try so that the finally block still unbinds and destroys it
                // when the encoder throws IOException.
                final EGL14Context eglCtx = new EGL14Context();
                try {
                    final SCH264Encoder encoder = new SCH264Encoder(mVideoCallback);
                    encoder.create(mVideoWidth, mVideoHeight);

                    // create gles context
                    eglCtx.create(mEGLContext.getEGLContext());
                    // The context above shares mEGLContext, so the preview thread can draw the
                    // framebuffer texture rendered here. Binding to the encoder's surface makes
                    // each present() feed the encoder.
                    eglCtx.bind(encoder.getSurface());
                    GLES20.glViewport(0, 0, mVideoWidth, mVideoHeight);
                    // created lists every filter whose create() ran on this thread, so each one is
                    // created once and destroyed at the end, even if it has since left mFilters.
                    final List<SCVideoRender.IVideoFilter> created = new ArrayList<SCVideoRender.IVideoFilter>(mFilters);
                    for (SCVideoRender.IVideoFilter filter : created) {
                        filter.create();
                    }

                    // Sized to the camera's own frame size, which can differ from the output size.
                    SCSurfaceTexture oest = new SCSurfaceTexture(mCamera.getVideoWidth(), mCamera.getVideoHeight());
                    mCamera.start(oest.getSurfaceTexture());
                    getOrientationMatrix(orientation);
                    getCutterMatrix(cutter);
                    SCVideoRender videoSource = new SCVideoRender(mVideoWidth, mVideoHeight);
                    while (mRunning) {
                        // When no new image arrives nothing is drawn and the loop only rechecks
                        // mRunning.
                        if (oest.awaitNewImage(projection)) {
                            // One copy per frame: enableOSD may change mFilters meanwhile, and a
                            // filter enabled while recording is created here, on the GL thread.
                            final List<SCVideoRender.IVideoFilter> filters = new ArrayList<SCVideoRender.IVideoFilter>(mFilters);
                            for (SCVideoRender.IVideoFilter filter : filters) {
                                if (!created.contains(filter)) {
                                    created.add(filter);
                                    filter.create();
                                }
                            }
                            Matrix.multiplyMM(matrix, 0, cutter, 0, projection, 0);
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                            videoSource.draw(oest.getOESTexture(), orientation, projection, filters, mSurfaceBlur);
                            eglCtx.present();
                            requestRender(videoSource.getTexture());
                            // prevBitrate starts at 0, so nothing is sent until setBitrate stores
                            // a non-zero value; after that, each change is sent once.
                            if (prevBitrate != mBitrate) {
                                encoder.setBitrate(mBitrate);
                                prevBitrate = mBitrate;
                            }
                        }
                    }
                    // Waits for queued GL work to finish before the objects it uses are destroyed.
                    GLES20.glFinish();
                    oest.destroy();
                    videoSource.destroy();
                    for (SCVideoRender.IVideoFilter filter : created) {
                        filter.destroy();
                    }
                    try {
                        encoder.destroy();
                    } catch (InterruptedException ie) {
                        Log.e(TAG, "Video Source Runnable InterruptedException: " + ie.toString());
                    }
                } catch (IOException ioe) {
                    Log.e(TAG, "Video Source Runnable IOException: " + ioe.toString());
                }
                finally {
                    eglCtx.unbind();
                    eglCtx.destroy();
                }
            }
        }
    };

    /**
     * Rotates about the z axis by the camera orientation, in degrees, except for landscape output.
     * For 720x1280 output and orientation 90 it rotates 90 degrees; for 1280x720 it stays the
     * identity.
     */
    private void getOrientationMatrix(float[] matrix) {
        int orientation = mCamera.getOrientation();
        if (mVideoWidth > mVideoHeight) {
            orientation = 0;
        }
        Matrix.setIdentityM(matrix, 0);
        Matrix.rotateM(matrix, 0, orientation, 0.0f, 0.0f, 1.0f);
    }

    /**
     * Orders the camera size to match the output's orientation and scales only when the camera is
     * at least as large on both axes. For 1280x720 output from a 1920x1080 camera, the scale is
     * 1280/1920 by 720/1080, about 0.67 each way. For 720x1280 output the portrait branch puts
     * 1280/1920 on x and 720/1080 on y.
     */
    private void getCutterMatrix(float[] matrix) {
        Matrix.setIdentityM(matrix, 0);
        final int vw = mCamera.getVideoWidth();
        final int vh = mCamera.getVideoHeight();
        final int cw = (mVideoWidth > mVideoHeight)? Math.max(vw, vh): Math.min(vw, vh);
        final int ch = (mVideoWidth > mVideoHeight)? Math.min(vw, vh): Math.max(vw, vh);
        if (cw >= mVideoWidth && ch >= mVideoHeight) {
            if (mVideoWidth > mVideoHeight) {
                // h-screen
                float sw = mVideoWidth * 1.0f / cw;
                float sh = mVideoHeight * 1.0f / ch;
                Matrix.scaleM(matrix, 0, sw, sh, 1.0f);
            }
            else {
                // v-screen
                float sw = mVideoHeight * 1.0f / ch;
                float sh = mVideoWidth * 1.0f / cw;
                Matrix.scaleM(matrix, 0, sw, sh, 1.0f);
            }
        }
    }

    /**
     * Waits until the first frame is published or stop() notifies, then binds the shared context
     * to the preview surface. After that it redraws mTexture on each new frame, or every 100 ms at
     * the latest, until mRunning is cleared.
     */
    private Runnable mPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            float[] matrix = new float[16];
            Matrix.setIdentityM(matrix, 0);
            try {
                synchronized (mPreviewLocker) {
                    // stop() may have notified before this wait: it clears mRunning first.
                    if (mRunning)
                        mPreviewLocker.wait();
                }
                // Same lock as setPreview, so mSurface cannot change between the null check and
                // the bind.
                synchronized (SCVideoCapture.this) {
                    if (!mRunning || null == mSurface) {
                        return;
                    }
                    mEGLContext.bind(mSurface);
                }
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                TextureRender tr = new TextureRender();
                while (mRunning) {
                    // Set on every pass, so a size passed later to setPreview takes effect.
                    GLES20.glViewport(0, 0, mWidth, mHeight);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    tr.draw(mTexture, matrix);
                    mEGLContext.present();
                    synchronized (mPreviewLocker) {
                        mPreviewLocker.wait(100);
                    }
                }
                GLES20.glFinish();
                tr.destroy();
            } catch (InterruptedException ie) {
                Log.e(TAG, "SCCamera GLThread: " + ie.toString());
            }
            finally {
                // Runs on every exit, including the early return; the context itself is destroyed
                // by stop() after this thread is joined.
                mEGLContext.unbind();
            }
        }
    };

    /**
     * A null thread, such as an encoder whose camera never opened, is skipped; if the wait is
     * interrupted, the interrupt is logged and the wait is given up.
     */
    private void thread_join(Thread thread)
    {
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException ie) {
                Log.e(getClass().getName(), ie.toString());
                ie.printStackTrace();
            }
        }
    }

    // data
    private Context mContext;
    private SCICamera mCamera;
    private Thread mEncoderThread;
    private SCVideoCapture.StateCallback mCallback = new StateCallback();
    private Thread mPreviewThread;
    private Object mPreviewLocker = new Object();
    private EGL14Context mEGLContext;
    /**
     * Volatile because both worker threads read it without a lock while other threads set it.
     */
    private volatile boolean mRunning = false;
    private boolean mSurfaceBlur;
    /**
     * Copy-on-write, so enableOSD can change the list while the encoder thread copies it each
     * frame.
     */
    private final List<SCVideoRender.IVideoFilter> mFilters;
    private final FilterOSD mFilterOSD;
    private final FilterOSD mFilterOSDMilanixID;
    private TimerTime2Bitmap mOSDTimer;
    /**
     * Framebuffer texture written by the encoder thread and drawn by the preview thread.
     */
    private int mTexture = 0;
    private Surface mSurface;
    private int mWidth;
    private int mHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mBitrate = 0;
    private Bitmap mBitmap;
    private String mMilanixID = "随看号：";
    private SCAVCallback mVideoCallback;
    private PowerManager.WakeLock mWakeLock;
    private CameraException mException = new CameraException() {
        @Override
        public void onError(String s) {
            Log.e(TAG, s);
        }
    };

}
