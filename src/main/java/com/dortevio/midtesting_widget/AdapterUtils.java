/*
 * Static helpers for screen metrics, unit conversion and bitmaps. initDisplay fills the shared
 * DisplayMetrics, screen width and Resources, and every getter and converter reads those fields,
 * so initDisplay must run first. Until then res is null and screen_w is 0. getBitmapTopAndBottom
 * and saveBitmapToFile use only the Bitmap they are given.
 */
package com.dortevio.midtesting_widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AdapterUtils {
    private static DisplayMetrics dm = new DisplayMetrics();
    private static int screen_w = 0;
    private static Resources res = null;

    public static Resources getMyResource() {
        return res;
    }

    public static boolean initDisplay(Context context) {
        res = context.getResources();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        Rect rect = new Rect();
        // getRectSize gives the display area's size in pixels; only its width is kept.
        display.getRectSize(rect);
        screen_w = rect.width();
        return true;
    }

    public static int getScreenW() {
        return screen_w;
    }

    public static int pxToDp(float px) {
        // Multiplies by density and truncates: density 2.0 with 10.5 gives 21, and density 1.5
        // with 3 gives 4.
        return (int) (dm.density * px);
    }

    public static int getPixelSizeFromDimension(int dimensionID) {
        return res.getDimensionPixelSize(dimensionID);
    }

    public static int getPixelSizeFromDip(float dip) {
        // Uses the platform dip conversion with the stored metrics; the int cast truncates the
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, dm);
    }

    public static BitmapFactory.Options createOptions() {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inScaled = true;
        // With inScaled set, decoding scales the image to the screen's density.
        ops.inTargetDensity = dm.densityDpi;
        return ops;
    }

    /**
     * Writes the first and last rows holding any non-transparent pixel into topBottom[0] and
     * topBottom[1], stopping each row at its first such pixel. Only pixels exactly equal to
     * Color.TRANSPARENT are skipped, so faint pixels count. A fully transparent bitmap gives top =
     * height and bottom = 0. A null or recycled bitmap leaves the array untouched.
     */
    public static void getBitmapTopAndBottom(Bitmap bitmap, int[] topBottom) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int top = bitmap.getHeight(), bottom = 0;
        for (int j = 0; j < bitmap.getHeight(); j++) {
            for (int i = 0; i < bitmap.getWidth(); i++) {
                if (bitmap.getPixel(i, j) == Color.TRANSPARENT) {
                    continue;
                }
                if (bottom < j) {
                    bottom = j;
                }
                if (top > j) {
                    top = j;
                }
                break;
            }
        }
        topBottom[0] = top;
        topBottom[1] = bottom;
    }

    /**
     * Replaces any existing file and writes a PNG, for which the quality of 100 is ignored.
     * Returns the path on success. Returns null if the stream cannot be opened or if compress or
     * flush fails. A failed close still returns the path.
     */
    public static String saveBitmapToFile(Bitmap bm, String nameString) {
        File f = new File(nameString);
        if (f.exists()) {
            f.delete();
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(nameString);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        if (!bm.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nameString;
    }
}
