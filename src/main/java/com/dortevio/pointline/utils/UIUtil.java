package com.dortevio.pointline.utils;

import android.content.Context;

/**
 * Size helpers of the point-line views.
 */
public class UIUtil {

    /**
     * The drawing area inside a view: its offset and size.
     */
    public static class MyCanvas {
        public int mLeft;
        public int mTop;
        public int mDrawWidth;
        public int mDrawHeight;

        @Override
        public String toString() {
            return "MyCanvas{mLeft=" + mLeft + ", mTop=" + mTop + ", mDrawWidth=" + mDrawWidth
                    + ", mDrawHeight=" + mDrawHeight + "}";
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The largest area of the design aspect ratio (designWidth x designHeight) that fits in the
     * view, centred in it.
     */
    public static MyCanvas getNewWidthHeight(int width, int height, float designWidth, float designHeight) {
        MyCanvas canvas = new MyCanvas();
        if (width <= 0 || height <= 0 || designWidth <= 0 || designHeight <= 0) {
            canvas.mDrawWidth = Math.max(width, 0);
            canvas.mDrawHeight = Math.max(height, 0);
            return canvas;
        }
        float scale = Math.min(width / designWidth, height / designHeight);
        canvas.mDrawWidth = (int) (designWidth * scale);
        canvas.mDrawHeight = (int) (designHeight * scale);
        canvas.mLeft = (width - canvas.mDrawWidth) / 2;
        canvas.mTop = (height - canvas.mDrawHeight) / 2;
        return canvas;
    }
}
