package com.dortevio.aifinger.camera.widget;

/**
 * Shaders of the camera preview view. The fragment shaders read the Y plane from texture unit 0
 * (luminance) and the interleaved V/U plane from unit 1 (luminance + alpha: V in luminance, U in
 * alpha, as NV21 stores them).
 */
public class GLUtil {

    public static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = aPosition;\n"
                    + "    vTexCoord = aTexCoord;\n"
                    + "}\n";

    /** NV21 to RGB, BT.601. */
    public static final String FRAG_SHADER_NORMAL =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D yTexture;\n"
                    + "uniform sampler2D uvTexture;\n"
                    + "void main() {\n"
                    + "    float y = texture2D(yTexture, vTexCoord).r;\n"
                    + "    vec4 vu = texture2D(uvTexture, vTexCoord);\n"
                    + "    float v = vu.r - 0.5;\n"
                    + "    float u = vu.a - 0.5;\n"
                    + "    float r = y + 1.402 * v;\n"
                    + "    float g = y - 0.344 * u - 0.714 * v;\n"
                    + "    float b = y + 1.772 * u;\n"
                    + "    gl_FragColor = vec4(r, g, b, 1.0);\n"
                    + "}\n";
}
