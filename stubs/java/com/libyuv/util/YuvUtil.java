/*
 * Stand-in for com.libyuv.util.YuvUtil, the JNI face of a libyuv build (with the maker's own
 * model-preprocessing additions) that no registry serves. The conversions are done in plain Java
 * with the same arguments: I420 is planar Y, U, V; NV21 is Y then interleaved V, U; scaling is
 * nearest-neighbour (the filter mode is ignored); rotation is clockwise by 90, 180 or 270 degrees.
 * Pixels handed to the models are ARGB ints; normalize writes (channel - mean) / std as floats in
 * R, G, B order.
 */
package com.libyuv.util;

import java.nio.ByteBuffer;

public class YuvUtil {

    private YuvUtil() {
    }

    /* ---------------- layout conversions ---------------- */

    public static void nv21ToI420(byte[] nv21, int width, int height, byte[] i420) {
        int ySize = width * height;
        int cw = width / 2;
        int ch = height / 2;
        System.arraycopy(nv21, 0, i420, 0, ySize);
        int uBase = ySize;
        int vBase = ySize + cw * ch;
        for (int i = 0; i < cw * ch; i++) {
            i420[vBase + i] = nv21[ySize + 2 * i];
            i420[uBase + i] = nv21[ySize + 2 * i + 1];
        }
    }

    public static void yuvNV21ToI420(byte[] nv21, byte[] i420, int width, int height) {
        nv21ToI420(nv21, width, height, i420);
    }

    public static void yuvI420ToNV21(byte[] i420, byte[] nv21, int width, int height) {
        int ySize = width * height;
        int cw = width / 2;
        int ch = height / 2;
        System.arraycopy(i420, 0, nv21, 0, ySize);
        int uBase = ySize;
        int vBase = ySize + cw * ch;
        for (int i = 0; i < cw * ch; i++) {
            nv21[ySize + 2 * i] = i420[vBase + i];
            nv21[ySize + 2 * i + 1] = i420[uBase + i];
        }
    }

    /**
     * Semi-planar camera planes (V plane interleaved V, U) to I420.
     */
    public static void convertPlanes2I420(int width, int height, ByteBuffer yPlane, ByteBuffer vPlane, byte[] i420) {
        int ySize = width * height;
        int cw = width / 2;
        int ch = height / 2;
        yPlane.rewind();
        yPlane.get(i420, 0, Math.min(ySize, yPlane.remaining()));
        vPlane.rewind();
        int uBase = ySize;
        int vBase = ySize + cw * ch;
        for (int i = 0; i < cw * ch && 2 * i < vPlane.limit(); i++) {
            i420[vBase + i] = vPlane.get(2 * i);
            if (2 * i + 1 < vPlane.limit()) {
                i420[uBase + i] = vPlane.get(2 * i + 1);
            }
        }
    }

    /**
     * Planar camera planes to I420.
     */
    public static void convertPlanesYV12ToI420(int width, int height, ByteBuffer yPlane, ByteBuffer uPlane,
                                               ByteBuffer vPlane, byte[] i420) {
        int ySize = width * height;
        int cSize = (width / 2) * (height / 2);
        yPlane.rewind();
        yPlane.get(i420, 0, Math.min(ySize, yPlane.remaining()));
        uPlane.rewind();
        uPlane.get(i420, ySize, Math.min(cSize, uPlane.remaining()));
        vPlane.rewind();
        vPlane.get(i420, ySize + cSize, Math.min(cSize, vPlane.remaining()));
    }

    /* ---------------- geometry on I420 ---------------- */

    private static void rotatePlane(byte[] src, int srcOff, int w, int h, byte[] dst, int dstOff, int degree) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                byte v = src[srcOff + y * w + x];
                int d;
                switch (degree) {
                    case 90:
                        d = x * h + (h - 1 - y);
                        break;
                    case 180:
                        d = (h - 1 - y) * w + (w - 1 - x);
                        break;
                    case 270:
                        d = (w - 1 - x) * h + y;
                        break;
                    default:
                        d = y * w + x;
                        break;
                }
                dst[dstOff + d] = v;
            }
        }
    }

    public static void rotateI420(byte[] src, int width, int height, byte[] dst, int degree) {
        int ySize = width * height;
        int cw = width / 2;
        int ch = height / 2;
        rotatePlane(src, 0, width, height, dst, 0, degree);
        rotatePlane(src, ySize, cw, ch, dst, ySize, degree);
        rotatePlane(src, ySize + cw * ch, cw, ch, dst, ySize + cw * ch, degree);
    }

    private static void mirrorPlane(byte[] src, int srcOff, int w, int h, byte[] dst, int dstOff) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[dstOff + y * w + (w - 1 - x)] = src[srcOff + y * w + x];
            }
        }
    }

    /**
     * Left-right mirror.
     */
    public static void mirrorI420(byte[] src, int width, int height, byte[] dst) {
        int ySize = width * height;
        int cw = width / 2;
        int ch = height / 2;
        mirrorPlane(src, 0, width, height, dst, 0);
        mirrorPlane(src, ySize, cw, ch, dst, ySize);
        mirrorPlane(src, ySize + cw * ch, cw, ch, dst, ySize + cw * ch);
    }

    public static void yuvI420Mirror(byte[] src, byte[] dst, int width, int height) {
        mirrorI420(src, width, height, dst);
    }

    private static void scalePlane(byte[] src, int srcOff, int sw, int sh, byte[] dst, int dstOff, int dw, int dh) {
        for (int y = 0; y < dh; y++) {
            int sy = Math.min(sh - 1, y * sh / dh);
            for (int x = 0; x < dw; x++) {
                int sx = Math.min(sw - 1, x * sw / dw);
                dst[dstOff + y * dw + x] = src[srcOff + sy * sw + sx];
            }
        }
    }

    public static void scaleI420(byte[] src, int width, int height, byte[] dst, int dstWidth, int dstHeight, int mode) {
        int ySize = width * height;
        int cw = width / 2;
        int ch = height / 2;
        int dySize = dstWidth * dstHeight;
        int dcw = dstWidth / 2;
        int dch = dstHeight / 2;
        scalePlane(src, 0, width, height, dst, 0, dstWidth, dstHeight);
        scalePlane(src, ySize, cw, ch, dst, dySize, dcw, dch);
        scalePlane(src, ySize + cw * ch, cw, ch, dst, dySize + dcw * dch, dcw, dch);
    }

    public static void scaleNV21(byte[] src, int width, int height, byte[] dst, int dstWidth, int dstHeight, int mode) {
        byte[] i420 = new byte[width * height * 3 / 2];
        nv21ToI420(src, width, height, i420);
        byte[] scaled = new byte[dstWidth * dstHeight * 3 / 2];
        scaleI420(i420, width, height, scaled, dstWidth, dstHeight, mode);
        yuvI420ToNV21(scaled, dst, dstWidth, dstHeight);
    }

    /**
     * Cuts the dstWidth x dstHeight area at (left, top) out of an I420 frame (left and top are
     * taken even).
     */
    public static void cropYUV(byte[] src, int width, int height, byte[] dst, int dstWidth, int dstHeight,
                               int left, int top) {
        left &= ~1;
        top &= ~1;
        for (int y = 0; y < dstHeight; y++) {
            System.arraycopy(src, (top + y) * width + left, dst, y * dstWidth, dstWidth);
        }
        int ySize = width * height;
        int cw = width / 2;
        int ch = height / 2;
        int dySize = dstWidth * dstHeight;
        int dcw = dstWidth / 2;
        int dch = dstHeight / 2;
        for (int y = 0; y < dch; y++) {
            System.arraycopy(src, ySize + (top / 2 + y) * cw + left / 2, dst, dySize + y * dcw, dcw);
            System.arraycopy(src, ySize + cw * ch + (top / 2 + y) * cw + left / 2, dst, dySize + dcw * dch + y * dcw, dcw);
        }
    }

    /* ---------------- colour ---------------- */

    private static int yuvToArgb(int y, int u, int v) {
        y = Math.max(0, y - 16);
        u -= 128;
        v -= 128;
        int r = (int) (1.164f * y + 1.596f * v);
        int g = (int) (1.164f * y - 0.813f * v - 0.391f * u);
        int b = (int) (1.164f * y + 2.018f * u);
        r = Math.max(0, Math.min(255, r));
        g = Math.max(0, Math.min(255, g));
        b = Math.max(0, Math.min(255, b));
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    private static int pixelOf(byte[] yuv, int width, int height, int x, int y, boolean isNV21) {
        int ySize = width * height;
        int yy = yuv[y * width + x] & 0xff;
        int u;
        int v;
        if (isNV21) {
            int c = ySize + (y / 2) * width + (x & ~1);
            v = yuv[c] & 0xff;
            u = yuv[c + 1] & 0xff;
        } else {
            int cw = width / 2;
            int c = (y / 2) * cw + x / 2;
            u = yuv[ySize + c] & 0xff;
            v = yuv[ySize + cw * (height / 2) + c] & 0xff;
        }
        return yuvToArgb(yy, u, v);
    }

    public static void yuvI420ToRGBA(byte[] i420, int[] argb, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                argb[y * width + x] = pixelOf(i420, width, height, x, y, false);
            }
        }
    }

    /**
     * Takes the cropW x cropH area at (left, top) of the frame, turns it by rotation degrees
     * (clockwise), mirrors it if asked, and scales it to size x size ARGB pixels.
     */
    public static void yuvProcessFingerPress(byte[] yuv, int width, int height, int cropWidth, int cropHeight,
                                             int left, int top, int[] out, int size, int rotation,
                                             boolean mirror, boolean isNV21) {
        for (int oy = 0; oy < size; oy++) {
            for (int ox = 0; ox < size; ox++) {
                // Position in the rotated crop, as a fraction.
                float fx = (ox + 0.5f) / size;
                float fy = (oy + 0.5f) / size;
                if (mirror) {
                    fx = 1f - fx;
                }
                float cx;
                float cy;
                switch (rotation) {
                    case 90:
                        cx = fy;
                        cy = 1f - fx;
                        break;
                    case 180:
                        cx = 1f - fx;
                        cy = 1f - fy;
                        break;
                    case 270:
                        cx = 1f - fy;
                        cy = fx;
                        break;
                    default:
                        cx = fx;
                        cy = fy;
                        break;
                }
                int sx = left + Math.min(cropWidth - 1, (int) (cx * cropWidth));
                int sy = top + Math.min(cropHeight - 1, (int) (cy * cropHeight));
                sx = Math.max(0, Math.min(width - 1, sx));
                sy = Math.max(0, Math.min(height - 1, sy));
                out[oy * size + ox] = pixelOf(yuv, width, height, sx, sy, isNV21);
            }
        }
    }

    /**
     * The whole frame, as yuvProcessFingerPress does for a crop.
     */
    public static void yuvProcessHand(byte[] yuv, int width, int height, int[] out, int size, int rotation,
                                      boolean mirror, boolean isNV21) {
        yuvProcessFingerPress(yuv, width, height, width, height, 0, 0, out, size, rotation, mirror, isNV21);
    }

    /**
     * Writes (channel - mean) / std for R, G and B of each pixel into the buffer, as floats.
     */
    public static void normalize(int[] pixels, int width, int height, float mean, float std, ByteBuffer out) {
        out.rewind();
        int n = Math.min(pixels.length, width * height);
        for (int i = 0; i < n; i++) {
            int c = pixels[i];
            out.putFloat((((c >> 16) & 0xff) - mean) / std);
            out.putFloat((((c >> 8) & 0xff) - mean) / std);
            out.putFloat(((c & 0xff) - mean) / std);
        }
        out.rewind();
    }
}
