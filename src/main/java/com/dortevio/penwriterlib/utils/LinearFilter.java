package com.dortevio.penwriterlib.utils;

/**
 * Smooths stroke points with a symmetric convolution kernel. The first and last points stay where
 * they are; near the ends the kernel is cut to the points that exist and renormalised.
 */
public class LinearFilter {

    public enum Filter {
        /** Savitzky-Golay, 11 points, quadratic fit. */
        KERNEL_SAVITZKY_GOLAY_11(new float[]{-36, 9, 44, 69, 84, 89, 84, 69, 44, 9, -36});

        private final float[] mKernel;

        Filter(float[] kernel) {
            mKernel = kernel;
        }
    }

    private LinearFilter() {
    }

    /**
     * Smooths the points in place. The three arrays have the same length; any may be null.
     */
    public static void smooth(Filter filter, float[] xs, float[] ys, float[] ps) {
        smoothArray(filter.mKernel, xs);
        smoothArray(filter.mKernel, ys);
        smoothArray(filter.mKernel, ps);
    }

    private static void smoothArray(float[] kernel, float[] values) {
        if (values == null || values.length < 3) {
            return;
        }
        int n = values.length;
        int half = kernel.length / 2;
        float[] src = values.clone();
        for (int i = 1; i < n - 1; i++) {
            // The window is kept symmetric around i, so it shrinks near the ends.
            int h = Math.min(half, Math.min(i, n - 1 - i));
            float sum = 0;
            float weight = 0;
            for (int k = -h; k <= h; k++) {
                float w = kernel[half + k];
                sum += w * src[i + k];
                weight += w;
            }
            if (weight > 0) {
                values[i] = sum / weight;
            }
        }
    }
}
