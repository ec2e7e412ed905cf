// Stand-in for the ireader GLES2 helper library (a renderer, not served here): an offscreen
// target that only owns a texture name.
package ireader.android.gles2;

import android.opengl.GLES20;

public class Framebuffer {
    private final int[] mTexture = new int[1];

    public Framebuffer(int width, int height) {
        GLES20.glGenTextures(1, mTexture, 0);
    }

    public void bind() {
    }

    public void unbind() {
    }

    public int getTexture() {
        return mTexture[0];
    }

    public void destroy() {
        GLES20.glDeleteTextures(1, mTexture, 0);
    }
}
