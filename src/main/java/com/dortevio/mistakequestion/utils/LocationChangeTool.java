/*
 * Maps rectangles between an image's pixel space and a view's current on-screen size, scaling x
 * values by the width ratio and y values by the height ratio. The two methods convert in opposite
 * directions, and both round every result to an even number.
 */
package com.dortevio.mistakequestion.utils;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

public class LocationChangeTool {

    public static Rect rectToWindow(View rootView, Rect rect, int imagewidth, int imageheight) {
        int viewW = rootView.getWidth();
        int viewH = rootView.getHeight();
        // (n + 1) / 2 * 2 rounds a non-negative value up to even: left 103 on a 1000-wide image in
        // a 500-wide view gives 51, then 52.
        int newleft = ((rect.left * viewW / imagewidth) + 1) / 2 * 2;//x作为分子放到前面，先作乘法再作除法，能省一次/2；
        int newwidth = ((rect.width() * viewW / imagewidth) + 1) / 2 * 2;
        int newtop = ((rect.top * viewH / imageheight) + 1) / 2 * 2;
        int newheight = ((rect.height() * viewH / imageheight) + 1) / 2 * 2;
        Log.v("LEM", "rectToWindow viewW=" + viewW + "--viewH=" + viewH);
        Log.v("LEM", "rectToWindow sourceRect.left=" + rect.left + "--sourceRect.top=" + rect.top + "--sourceRect.width()=" + rect.width() + "--sourceRect.height()=" + rect.height());
        Log.v("LEM", "rectToWindow sourcewidth=" + imagewidth + "--sourceheight=" + imageheight);
        Log.v("LEM", "rectToWindow newLeft=" + newleft + "--newWidth=" + newwidth + "--newTop=" + newtop + "--newHeight=" + newheight);
        // Width and height are rounded separately, so right and bottom come from left and top plus
        // size.
        Rect rectNew = new Rect(newleft, newtop, newleft + newwidth, newtop + newheight);
        return rectNew;
    }


    /**
     * Divides by the view's size, so a view with zero width or height throws ArithmeticException.
     */
    public static Rect windowToRect(View rootView, Rect rect, int imagewidth, int imageheight) {
        int viewW = rootView.getWidth();
        int viewH = rootView.getHeight();
        int newleft = ((rect.left * imagewidth / viewW) + 1) / 2 * 2;//x作为分子放到前面，先作乘法再作除法，能省一次/2；
        int newwidth = ((rect.width() * imagewidth / viewW) + 1) / 2 * 2;
        int newtop = ((rect.top * imageheight / viewH) + 1) / 2 * 2;
        int newheight = ((rect.height() * imageheight / viewH) + 1) / 2 * 2;
        return new Rect(newleft, newtop, newleft + newwidth, newtop + newheight);
    }
}
