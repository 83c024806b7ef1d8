/*
 * Converts rectangles between image-frame coordinates and a view's pixel coordinates by scaling
 * each axis by the ratio of view size to frame size. Both methods round every value to an even
 * number and read the view's current size, so they only give useful results after layout.
 */
package com.dortevio.mistake.utils;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

public class LocationChangeTool {
    private static final String TAG = "dortevio.LocationChangeTool";
    // view显示区域相对于图帧区域的矩形
    public static Rect rectToWindow(View viewWin, Rect sourceRect, int sourcewidth, int sourceheight){
        int viewWidth = viewWin.getWidth();
        int viewHeight = viewWin.getHeight();

        // Multiplication comes before division, and the truncated result is then rounded up to
        // even. With a 1080-wide view and a 1920-wide frame, left 103 gives 111240 / 1920 = 57,
        // and (57 + 1) / 2 * 2 = 58. A sourcewidth or sourceheight of 0 throws
        // ArithmeticException.
        int newX = (sourceRect.left * viewWidth / sourcewidth + 1) / 2  * 2;
        int newWidth = (sourceRect.width() * viewWidth / sourcewidth + 1) / 2  * 2;
        int newY = (sourceRect.top * viewHeight / sourceheight + 1) / 2  * 2;
        int newHeight = (sourceRect.height() * viewHeight / sourceheight + 1) / 2  * 2;

        android.util.Log.v("LEM", "rectToWindow viewW="+viewWidth+"--viewH="+viewHeight);
        android.util.Log.v("LEM", "rectToWindow sourceRect.left="+ sourceRect.left
                + "--sourceRect.top=" + sourceRect.top
                + "--sourceRect.width()=" + sourceRect.width()
                + "--sourceRect.height()=" + sourceRect.height());
        android.util.Log.v("LEM", "rectToWindow sourcewidth=" + sourcewidth + "--sourceheight=" + sourceheight);
        android.util.Log.v("LEM", "rectToWindow newLeft=" + newX
                + "--newWidth=" + newWidth + "--newTop=" + newY
                + "--newHeight=" + newHeight);

        // Only the bottom edge is clamped to the view height; left, top and right may fall outside
        // the view.
        int newBottom = newY + newHeight;
        if (newBottom > viewHeight) {
            newBottom = viewHeight;
        }
        Rect newRect = new Rect(newX, newY, newX + newWidth, newBottom);

        Log.v(TAG, "viewW = " + viewWidth + ", viewH = " + viewHeight + ", sourcewidth = " + sourcewidth
                + ", sourceheight = " + sourceheight + ", sourceRect = " + sourceRect + ", newTop = " + newY
                + ", newBottom = " + (newY + newHeight));
        return newRect;
    }
    // 图帧区域相对于view显示区域的矩形
    public static Rect windowToRect(View viewWin, Rect sourceRect, int sourcewidth, int sourceheight){
        int viewWidth = viewWin.getWidth();
        int viewHeight = viewWin.getHeight();
        // The inverse scaling, with the same round-up-to-even step and no clamping. A view whose
        // width or height is still 0 makes the division throw ArithmeticException.
        int newX = (sourceRect.left * sourcewidth / viewWidth + 1) / 2  * 2;
        int newWidth = (sourceRect.width() * sourcewidth / viewWidth + 1) / 2  * 2;
        int newY = (sourceRect.top * sourceheight / viewHeight + 1) / 2  * 2;
        int newHeight = (sourceRect.height() * sourceheight / viewHeight + 1) / 2  * 2;
        return new Rect(newX,newY,newX+newWidth,newY+newHeight);
    }
}
