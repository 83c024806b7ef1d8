/*
 * Turns image sources that start with "mathml=" into drawables. isMathMLSource tests for the
 * prefix, and getMathMLDrawable strips it, renders the trimmed markup to a bitmap and wraps that
 * bitmap for the screen density. getMathMLDrawable cuts the prefix length without checking it, so
 * callers should test the source with isMathMLSource first.
 */
package com.dortevio.knowledge.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dortevio.application.np2600.GongshiView.mathOut.MathMLImageCreator;
import com.dortevio.application.np2600.mathml.graphics.MathMLImageCreatorNoah;

public class PushExamMathMLUtils {
    private static final String MATHML_PREF = "mathml=";
    private static MathMLImageCreator sCreator = new MathMLImageCreator();

    public static boolean isMathMLSource(String src) {
        return !TextUtils.isEmpty(src) && src.startsWith(MATHML_PREF);
    }

    public static Drawable getMathMLDrawable(Context context, String mathml) {
        if (TextUtils.isEmpty(mathml)) return null;
        String strMathMl = mathml.substring(MATHML_PREF.length());
        if (TextUtils.isEmpty(strMathMl)) return null;
        MathMLImageCreatorNoah mml = new MathMLImageCreatorNoah();
        Bitmap bitmap = mml.create(strMathMl.trim());
        // Marking the bitmap as default density (160 dpi) lets setTargetDensity scale it to the
        // display. Example: on a 320 dpi screen, a 100-pixel-wide bitmap gets an intrinsic width
        // of 200. The bounds then match that scaled size.
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        BitmapDrawable db = new BitmapDrawable(context.getResources(), bitmap);
        db.setTargetDensity(context.getResources().getDisplayMetrics());
        db.setBounds(0, 0, db.getIntrinsicWidth(), db.getIntrinsicHeight());
        return db;
    }
}
