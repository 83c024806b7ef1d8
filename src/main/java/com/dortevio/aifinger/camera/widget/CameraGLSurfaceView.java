/*
 * Draws NV21 camera frames on a GL surface with OpenGL ES 2, redrawing only when a new frame
 * arrives. refreshFrameNV21 copies the luma plane and the interleaved chroma plane into two direct
 * buffers under a lock and asks for a render. onDrawFrame, on the GL thread, uploads them as two
 * textures and draws a full-screen quad whose texture coordinates carry the rotation and
 * mirroring. The fragment shader must be set before the surface is created, because
 * onSurfaceCreated compiles it, and init must come before frames are passed, or they are dropped.
 */
package com.dortevio.aifinger.camera.widget;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows NV21 camera frames with OpenGL ES 2. Give the fragment shader (see GLUtil), then init
 * with the mirroring, rotation and frame size, then hand each frame to refreshFrameNV21.
 */
public class CameraGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private static final String TAG = "CameraGLSurfaceView";

    private String mFragmentShader = GLUtil.FRAG_SHADER_NORMAL;
    private boolean mMirror;
    private int mRotation;
    private int mFrameWidth;
    private int mFrameHeight;

    private ByteBuffer mYBuffer;
    private ByteBuffer mUVBuffer;
    /**
     * Guards the two plane buffers and mFrameReady between the thread calling refreshFrameNV21 and
     * the GL thread in onDrawFrame.
     */
    private final Object mFrameLock = new Object();
    private boolean mFrameReady;

    private int mProgram;
    private final int[] mTextures = new int[2];
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexBuffer;

    public CameraGLSurfaceView(Context context) {
        this(context, null);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // In this mode a frame is drawn only after requestRender, which refreshFrameNV21 calls for
        // each frame it accepts.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setFragmentShaderCode(String code) {
        mFragmentShader = code;
    }

    /**
     * @param mirror      show the frame mirrored left to right
     * @param rotation    clockwise rotation of the frame: 0, 90, 180 or 270
     * @param frameWidth  width of the NV21 frames
     * @param frameHeight height of the NV21 frames
     */
    public void init(boolean mirror, int rotation, int frameWidth, int frameHeight) {
        mMirror = mirror;
        mRotation = rotation;
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
        synchronized (mFrameLock) {
            // NV21 holds a full-size luma plane and a chroma plane of half that size; for example,
            // 640x480 gives 307200 and 153600 bytes.
            mYBuffer = ByteBuffer.allocateDirect(frameWidth * frameHeight);
            mUVBuffer = ByteBuffer.allocateDirect(frameWidth * frameHeight / 2);
            mFrameReady = false;
        }
        mTexBuffer = floatBuffer(texCoords());
    }

    public void refreshFrameNV21(byte[] nv21) {
        if (nv21 == null || mYBuffer == null) {
            return;
        }
        int ySize = mFrameWidth * mFrameHeight;
        // Frames shorter than both planes together, width*height*3/2 (460800 for 640x480), are
        // dropped; longer ones are read only up to that length.
        if (nv21.length < ySize * 3 / 2) {
            return;
        }
        synchronized (mFrameLock) {
            mYBuffer.clear();
            mYBuffer.put(nv21, 0, ySize).position(0);
            mUVBuffer.clear();
            mUVBuffer.put(nv21, ySize, ySize / 2).position(0);
            mFrameReady = true;
        }
        requestRender();
    }

    private float[] texCoords() {
        // Corners in the order of the vertices: bottom-left, bottom-right, top-left, top-right.
        float[][] corners = {{0, 1}, {1, 1}, {0, 0}, {1, 0}};
        float[] out = new float[8];
        // Rotation becomes a count of quarter turns: 90 gives 1, -90 normalises to 270 and so
        // gives 3, and 45 falls to 0.
        int steps = ((mRotation % 360) + 360) % 360 / 90;
        for (int i = 0; i < 4; i++) {
            float u = corners[i][0];
            float v = corners[i][1];
            // Each step turns (u, v) into (v, 1 - u); with one step the bottom-left corner (0, 1)
            // becomes (1, 1) and the bottom-right corner (1, 1) becomes (1, 0).
            for (int s = 0; s < steps; s++) {
                float t = u;
                u = v;
                v = 1 - t;
            }
            // Mirroring is applied after the rotation and flips u of each rotated corner.
            if (mMirror) {
                u = 1 - u;
            }
            out[2 * i] = u;
            out[2 * i + 1] = v;
        }
        return out;
    }

    private static FloatBuffer floatBuffer(float[] data) {
        // Native byte order is needed because GL reads the floats straight from this direct
        // memory.
        FloatBuffer fb = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(data).position(0);
        return fb;
    }

    private static int loadShader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed compile is only logged, and the shader id is still returned and attached.
        if (status[0] == 0) {
            Log.e(TAG, "shader error: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, GLUtil.VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentShader));
        GLES20.glLinkProgram(mProgram);
        GLES20.glGenTextures(2, mTextures, 0);
        for (int tex : mTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // Full-screen quad in triangle-strip order bottom-left, bottom-right, top-left, top-right,
        // the same order texCoords uses.
        mVertexBuffer = floatBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
        // Keeps the coordinates init already built; without init they come from the default
        // rotation of 0 and no mirroring.
        if (mTexBuffer == null) {
            mTexBuffer = floatBuffer(texCoords());
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The screen is cleared even before any frame has arrived, so it shows the clear colour
        // until the first frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (mFrameLock) {
            if (!mFrameReady) {
                return;
            }
            GLES20.glUseProgram(mProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
            // Uploads happen inside the lock, so a frame being copied in cannot change the bytes
            // partway through an upload.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mFrameWidth, mFrameHeight, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mYBuffer);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "yTexture"), 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[1]);
            // The chroma texture is half size in both directions with two bytes per texel, the
            // first of each NV21 pair in the luminance channel and the second in alpha, so it
            // takes exactly width*height/2 bytes.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, mFrameWidth / 2, mFrameHeight / 2,
                    0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, mUVBuffer);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uvTexture"), 1);
        }
        int pos = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int tex = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, mTexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
    }
}
