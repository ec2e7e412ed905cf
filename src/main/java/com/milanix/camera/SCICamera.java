/*
 * Declares the camera operations a capture source provides: opening at a size, toggling flag
 * options, streaming into a SurfaceTexture, and reporting its output.
 */
package com.milanix.camera;

import android.graphics.SurfaceTexture;

public interface SCICamera {
    /**
     * Bit flag for setOption's opt argument.
     */
    int OPTION_FLASH = 0x01;

    void open(boolean isFrontCamera, int w, int h);
    void setOption(int opt, boolean enable);
    void start(SurfaceTexture surfaceTexture);
    void close();

    int getVideoWidth();
    int getVideoHeight();
    int getOrientation();
}
