// Stand-in for the ireader GLES2 helper library (a renderer, not served here): draws nothing.
package ireader.android.gles2;

public class TextureRender {
    public void draw(int texture, float[] matrix) {
    }

    public void drawWithClear(int texture, float[] matrix) {
    }

    public void destroy() {
    }
}
