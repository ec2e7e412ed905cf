// Stand-in for the ireader GLES2 helper library (a renderer, not served here): draws nothing.
package ireader.android.gles2;

public class OESTextureRender {
    public void draw(int oesTexture, float[] orientation, float[] projection) {
    }

    public void destroy() {
    }
}
