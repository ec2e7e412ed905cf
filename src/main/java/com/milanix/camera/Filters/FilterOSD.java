/*
 * Draws a bitmap as a blended overlay quad at one of several fixed screen positions on top of each
 * video frame. setBitmap may be called from any thread: it hands the bitmap over under the object
 * lock and raises a flag. onDraw, on the GL thread, picks up that bitmap, uploads it to a texture,
 * computes the placement matrix from the current viewport and recycles the bitmap. create must run
 * before the first onDraw because it builds the TextureRender, and destroy frees the texture and
 * the renderer.
 */
package com.milanix.camera.Filters;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.milanix.camera.SCVideoRender;

import ireader.android.gles2.TextureRender;

public class FilterOSD implements SCVideoRender.IVideoFilter {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_CENTER = 2;
    public static final int POSITION_TOP_RIGHT = 3;
    public static final int POSITION_BOTTOM_LEFT = 4;
    public static final int POSITION_BOTTOM_CENTER = 5;
    public static final int POSITION_BOTTOM_RIGHT = 6;
    /**
     * Same as POSITION_TOP_RIGHT except that the quad is lowered by 0.15 instead of 0.20 in
     * normalized device units.
     */
    public static final int POSITION_TOP_RIGHT1 = 7;

    /**
     * Holds the current GL texture name; 0 means there is nothing to draw.
     */
    private int[]       mTexture = new int[1];
    private TextureRender mTextureRender;
    private float[]     mMatrix = new float[16];
    private int         mPosition;
    private Bitmap      mBitmap;
    /**
     * Set by setBitmap and cleared by onDraw; a setBitmap(null) also raises it, which makes onDraw
     * delete the texture and hide the overlay.
     */
    private boolean     mBitmapChanged;

    public FilterOSD(int position) {
        mPosition = position;
        mBitmapChanged = false;
    }

    @Override
    public void create() {
        mTextureRender = new TextureRender();

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void destroy() {
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDeleteTextures(1, mTexture, 0);
        mTextureRender.destroy();
    }

    @Override
    public void onDraw(int texture){
        Bitmap newBitmap = null;

        synchronized (this) {
            // Taking the bitmap and nulling the field transfers ownership, so a concurrent
            // setBitmap cannot recycle a bitmap that is still being uploaded.
            if (mBitmapChanged) {
                mBitmapChanged = false;
                if (mBitmap != null) {
                    newBitmap = mBitmap;
                    mBitmap = null;
                }

                // The old texture is deleted whether or not a new bitmap arrived.
                GLES20.glDeleteTextures(1, mTexture, 0);
                mTexture[0] = 0;
            }
        }

        if (newBitmap != null) {
            mTexture[0] = bitmap2Texture(newBitmap);

            // The placement is recomputed only when a new bitmap arrives, so it uses the viewport
            // size at that moment.
            getMatrix(newBitmap, mMatrix);

            // Once texImage2D has copied the pixels into GL, the bitmap is no longer needed.
            newBitmap.recycle();
        }

        if ( mTexture[0] != 0)
        {
            // Blending is turned on only around the overlay draw, so other filters are unaffected.
            GLES20.glEnable(GLES20.GL_BLEND);
            mTextureRender.draw(mTexture[0], mMatrix);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    public void setBitmap(Bitmap bmp) {
        synchronized (this) {
            mBitmapChanged = true;
            // A bitmap that onDraw never picked up is recycled here, because it is replaced before
            // it can be drawn.
            if (mBitmap != null) {
                mBitmap.recycle();
            }
            mBitmap = bmp;
        }
    }

    /**
     * width and height are the bitmap's size as a fraction of the viewport: a 200x100 bitmap in a
     * 1000x500 viewport gives 0.2 and 0.2. The margins are 0.01 in normalized device units, which
     * is half a percent of the viewport, since those units span 2. For TOP_LEFT the quad centre
     * moves to x = 0.2-1+0.01 = -0.79 and y = 1-0.2-0.01-0.2 = 0.59.
     */
    private void getMatrix(Bitmap bitmap, float[] matrix) {
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);

        float left_margin = 1 * 0.01f;
        float top_margin = 1 * 0.01f;
        float width = (bitmap.getWidth() * 1.0f) / (viewport[2] * 1.0f);
        float height = (bitmap.getHeight()* 1.0f) / (viewport[3] * 1.0f);
        float[] scale = new float[16];
        Matrix.setIdentityM(scale, 0);
        Matrix.scaleM(scale, 0, width, height, 1.0f);

        float[] translate = new float[16];
        Matrix.setIdentityM(translate, 0);

        switch(mPosition) {
            case POSITION_TOP_LEFT:
                Matrix.translateM(translate, 0, width - 1 + left_margin, 1 - height - top_margin - 0.2f, 0.0f);
                break;

            case POSITION_TOP_CENTER:
                Matrix.translateM(translate, 0, 0.0f, 1-height-top_margin, 0.0f);
                break;

            case POSITION_BOTTOM_LEFT:
                Matrix.translateM(translate, 0, width-1+left_margin, height-1+top_margin, 0.0f);
                break;

            case POSITION_BOTTOM_CENTER:
                Matrix.translateM(translate, 0, 0.0f, height-1+top_margin, 0.0f);
                break;

            case POSITION_BOTTOM_RIGHT:
                Matrix.translateM(translate, 0, 1-width-left_margin, height-1+top_margin, 0.0f);
                break;

            case POSITION_TOP_RIGHT1:
                Matrix.translateM(translate, 0, 1 - width - left_margin, 1 - height - top_margin - 0.15f, 0.0f);
                break;

            case POSITION_TOP_RIGHT:
            default:
                Matrix.translateM(translate, 0, 1-width-left_margin, 1-height-top_margin-0.20f, 0.0f);
                break;
        }

        // Because the product is translate times scale, vertices are scaled first and then moved.
        Matrix.multiplyMM(matrix, 0, translate, 0,  scale, 0);

        // The rotation is post-multiplied, so it acts on the quad before scaling and translation;
        // it flips the image vertically without changing where it lands.
        Matrix.rotateM(matrix, 0, 180.0f, 1.0f, 0.0f, 0.0f);
    }


    /**
     * Creates a new texture with linear filtering, uploads the bitmap to mip level 0 and leaves
     * the texture bound. A GL context must be current, and the caller owns the returned name and
     * must delete it.
     */
    public static int bitmap2Texture(Bitmap bitmap) {
        int [] texture = new int[1];
        GLES20.glGenTextures ( 1, texture, 0 );
        GLES20.glBindTexture ( GLES20.GL_TEXTURE_2D, texture[0] );
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D ( GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return texture[0];
    }
}
