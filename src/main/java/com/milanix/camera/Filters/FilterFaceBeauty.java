/*
 * Draws a camera frame from an external OES texture onto a full-screen quad with an
 * edge-preserving blur. create() compiles and links the shader pair and caches the attribute and
 * uniform locations. draw() must come after it on the same GL context; it binds the texture, both
 * matrices and a one-pixel step. destroy() deletes the program.
 */
package com.milanix.camera.Filters;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The face-beauty pass of SCVideoRender: draws the camera OES texture with its skin smoothed. Each
 * pixel is blended with the average of its neighbours, weighted by how close their colour is to its
 * own, so flat areas soften while edges stay sharp. create() and destroy() run on the encoder thread,
 * where the GL context is current.
 */
public class FilterFaceBeauty {
    private static final String VERTEX_SHADER =
            "uniform mat4 uProjection;\n" +
            "uniform mat4 uOrientation;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uProjection * aPosition;\n" +
            "    vTexCoord = (uOrientation * aTexCoord).xy;\n" +
            "}\n";

    /**
     * The weight w falls linearly with colour distance and reaches zero at 0.25. A neighbour at
     * distance 0.1 gets w = 1 - 0.4 = 0.6, and one at 0.3 gets 0. The loop also samples the centre
     * itself (x = y = 0, w = 1) on top of the starting weight of 1, so weights is never below 2.
     * The final colour is 40% original and 60% of this average.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "uniform vec2 uStep;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    vec4 centre = texture2D(uTexture, vTexCoord);\n" +
            "    vec3 sum = centre.rgb;\n" +
            "    float weights = 1.0;\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            vec3 c = texture2D(uTexture, vTexCoord + vec2(float(x), float(y)) * uStep).rgb;\n" +
            "            float w = 1.0 - clamp(distance(c, centre.rgb) * 4.0, 0.0, 1.0);\n" +
            "            sum += c * w;\n" +
            "            weights += w;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = vec4(mix(centre.rgb, sum / weights, 0.6), centre.a);\n" +
            "}\n";

    /**
     * Each vertex is 4 floats (16 bytes), which is the stride used in draw(). Texture coordinates
     * span 0..1 across the -1..1 clip square and are then transformed by uOrientation.
     */
    private static final float[] QUAD = {
            // x, y, s, t
            -1f, -1f, 0f, 0f,
             1f, -1f, 1f, 0f,
            -1f,  1f, 0f, 1f,
             1f,  1f, 1f, 1f,
    };

    /**
     * A direct buffer in native byte order, as glVertexAttribPointer needs; it is filled in
     * create().
     */
    private final FloatBuffer mQuad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final int[] mViewport = new int[4];
    private int mProgram;
    private int mPosition, mTexCoord, mProjection, mOrientation, mTexture, mStep;

    public void create() {
        // put leaves the position at the end, so it is reset here, and draw() sets it again before
        // each pointer call.
        mQuad.put(QUAD).position(0);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);
        mPosition = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mProjection = GLES20.glGetUniformLocation(mProgram, "uProjection");
        mOrientation = GLES20.glGetUniformLocation(mProgram, "uOrientation");
        mTexture = GLES20.glGetUniformLocation(mProgram, "uTexture");
        mStep = GLES20.glGetUniformLocation(mProgram, "uStep");
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void destroy() {
        GLES20.glDeleteProgram(mProgram);
        mProgram = 0;
    }

    public void draw(int oes, float[] orientation, float[] projection) {
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oes);
        GLES20.glUniform1i(mTexture, 0);
        GLES20.glUniformMatrix4fv(mProjection, 1, false, projection, 0);
        GLES20.glUniformMatrix4fv(mOrientation, 1, false, orientation, 0);
        // One step is one pixel of the framebuffer drawn into.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mViewport, 0);
        // For a 720x1280 viewport the step is (1/720, 1/1280), so the -2..2 offsets reach two
        // pixels each way; Math.max keeps a zero-sized viewport from dividing by zero.
        GLES20.glUniform2f(mStep, 1f / Math.max(mViewport[2], 1), 1f / Math.max(mViewport[3], 1));

        mQuad.position(0);
        GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(mPosition);
        // An offset of 2 floats into each 16-byte vertex selects s and t; the pointer takes the
        // buffer's position at the time of the call.
        mQuad.position(2);
        GLES20.glVertexAttribPointer(mTexCoord, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(mTexCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disabling the arrays and unbinding the texture and program leaves later passes on the
        // same context free of this pass's state.
        GLES20.glDisableVertexAttribArray(mPosition);
        GLES20.glDisableVertexAttribArray(mTexCoord);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }
}
