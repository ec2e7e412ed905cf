/*
 * Renders each camera frame into an offscreen framebuffer of the output size, using either
 * FilterFaceBeauty or a plain OES render. Each IVideoFilter then draws over it, and the
 * framebuffer texture is drawn to the current surface. getTexture exposes that texture for other
 * contexts to draw, and every method, the constructor included, makes GL calls that need a current
 * context.
 */
package com.milanix.camera;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.milanix.camera.Filters.FilterFaceBeauty;

import ireader.android.gles2.Framebuffer;
import ireader.android.gles2.OESTextureRender;
import ireader.android.gles2.TextureRender;

import java.util.List;

public class SCVideoRender {
    public SCVideoRender(final int width, final int height) {
        mFramebuffer = new Framebuffer(width, height);
        mTextureRender = new TextureRender();
        mOESTextureRender = new OESTextureRender();
        mFaceBeauty = new FilterFaceBeauty();
        mFaceBeauty.create();

        Matrix.setIdentityM(mMatrix, 0);
    }

    public void destroy() {
        mFramebuffer.destroy();
        mTextureRender.destroy();
        mOESTextureRender.destroy();
        mFaceBeauty.destroy();
    }

    public void draw(int oes, float[] orientation, float[] projection,
                     final List<IVideoFilter> filters, boolean enableFB) {
        mFramebuffer.bind();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (enableFB) {
            mFaceBeauty.draw(oes, orientation, projection);
        }
        else {
            mOESTextureRender.draw(oes, orientation, projection);
        }

        // The filters run in list order while the framebuffer is still bound, so each draws over
        // the camera image and over the filters before it.
        for (IVideoFilter filter : filters) {
            filter.onDraw(mFramebuffer.getTexture());
        }
        mFramebuffer.unbind();
        // With the identity matrix, the finished frame is copied unchanged to the current surface.
        mTextureRender.drawWithClear(mFramebuffer.getTexture(), mMatrix);
    }

    public int getTexture() {
        return mFramebuffer.getTexture();
    }

    private final Framebuffer mFramebuffer;
    private final TextureRender mTextureRender;
    private final OESTextureRender mOESTextureRender;
    private final FilterFaceBeauty mFaceBeauty;

    private float[] mMatrix = new float[16];


    public interface IVideoFilter {
        void create();
        void destroy();
        void onDraw(int tex);
    }
}
