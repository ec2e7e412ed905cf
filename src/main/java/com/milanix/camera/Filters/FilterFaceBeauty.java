package com.milanix.camera.Filters;

import ireader.android.gles2.OESTextureRender;

/**
 * The face-beauty pass of SCVideoRender: draws the camera OES texture like OESTextureRender does.
 * create() and destroy() run on the encoder thread, where the GL context is current.
 */
public class FilterFaceBeauty {
    private OESTextureRender mRender;

    public void create() {
        mRender = new OESTextureRender();
    }

    public void destroy() {
        mRender.destroy();
    }

    public void draw(int oes, float[] orientation, float[] projection) {
        mRender.draw(oes, orientation, projection);
    }
}
