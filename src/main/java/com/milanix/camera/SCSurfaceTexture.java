/*
 * Creates an external OES texture, wraps it in a SurfaceTexture of the given size, and hands
 * frames from the producer's thread to a GL thread. onFrameAvailable sets a flag under
 * mFrameSyncObject and wakes waiters. awaitNewImage waits briefly for that flag, clears it,
 * latches the frame into the texture and fills in its transform matrix. The constructor,
 * awaitNewImage and destroy make GL calls, so they need a thread where the owning GL context is
 * current.
 */
package com.milanix.camera;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;

/**
 * An adapter for SurfaceTexture.
 *
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class SCSurfaceTexture implements SurfaceTexture.OnFrameAvailableListener {
    private final SurfaceTexture mSurfaceTexture;
    /**
     * An array because glGenTextures and glDeleteTextures take one.
     */
    private int [] mTexture = new int[1];

    private Object mFrameSyncObject = new Object();
    /**
     * Guarded by mFrameSyncObject; true from a frame's arrival until awaitNewImage consumes it.
     */
    private boolean mFrameAvailable;

    public SCSurfaceTexture(int width, int height) {
        //create texture
        setupTexture(width, height);

        mSurfaceTexture = new SurfaceTexture(mTexture[0]);
        mSurfaceTexture.setOnFrameAvailableListener(this);

        // Sets the size of the buffers the producer gets unless it asks for another size.
        mSurfaceTexture.setDefaultBufferSize(width, height);
    }

    public SurfaceTexture getSurfaceTexture() {
        return  mSurfaceTexture;
    }

    /**
     * The listener is cleared before release so no callback arrives afterwards; the texture is
     * deleted last, with the GL context current.
     */
    public void destroy() {
        mSurfaceTexture.setOnFrameAvailableListener(null);
        mSurfaceTexture.release();

        GLES20.glDeleteTextures(1, mTexture, 0);
    }

    public int getOESTexture() {
        return mTexture[0];
    }

    /** wait frame available */
    public boolean awaitNewImage(float []transformMatrix) {
        // Returns false on timeout or interrupt and leaves the matrix untouched; true means the
        // texture now holds the newest frame.
        final int WAIT_TIME = 50; // 50ms

        // Wait up to WAIT_TIME for onFrameAvailable to signal a new frame, unless one has already
        // arrived.
        synchronized (mFrameSyncObject) {
            try {
                if (!mFrameAvailable)
                    mFrameSyncObject.wait(WAIT_TIME);
            } catch (InterruptedException ex) {
                return false;
            }
            if (!mFrameAvailable) {
                // should have something
                return false;
            }
            // Cleared while the lock is held, so a frame that arrives during updateTexImage sets
            // the flag again and is picked up by the next call.
            mFrameAvailable = false;
        }
        // Runs outside the lock so onFrameAvailable is not blocked.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(transformMatrix);
        return true;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        assert  surfaceTexture == mSurfaceTexture;
        synchronized (mFrameSyncObject) {
            if(mFrameAvailable) {
                // A second frame before awaitNewImage consumed the first is dropped: updateTexImage
                // takes the most recent frame.
                return;
            }
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    /**
     * Binds as GL_TEXTURE_EXTERNAL_OES, the target a SurfaceTexture writes to, sets linear
     * filtering and edge clamping, and unbinds at the end.
     */
    private void setupTexture(int width, int height) {
        GLES20.glGenTextures(1, mTexture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                width, height,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

}
