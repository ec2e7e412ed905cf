// Stand-in for the ireader GLES2 helper library (a renderer, not served here): holds the EGL
// context state the camera pipeline asks for and draws nothing.
package ireader.android.gles2;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.view.Surface;

public class EGL14Context {
    private EGLContext mContext = EGL14.EGL_NO_CONTEXT;

    public void create(EGLContext shared) {
        mContext = shared;
    }

    public EGLContext getEGLContext() {
        return mContext;
    }

    public void bind(Surface surface) {
    }

    public void present() {
    }

    public void unbind() {
    }

    public void destroy() {
        mContext = EGL14.EGL_NO_CONTEXT;
    }
}
