/*
 * Stand-in for the mimeTeX native engine's Java face (com.mimetex.Latex2img, a JNI library not
 * served anywhere). latex2gif draws the LaTeX with the served jlatexmath port
 * (ru.noties:jlatexmath-android, fonts loaded by AjLatexMath.init) and returns PNG bytes, which
 * BitmapFactory decodes as the callers expect; it returns no bytes when nothing can be drawn.
 */
package com.mimetex;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;

import ru.noties.jlatexmath.JLatexMathDrawable;

public class Latex2img {

    /** size: mimeTeX's size 0..7 (5 is what the callers pass). */
    public static byte[] latex2gif(String latex, int size) {
        try {
            JLatexMathDrawable drawable = JLatexMathDrawable.builder(latex)
                    .textSize(12 + 6 * size)
                    .build();
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            if (w <= 0 || h <= 0) {
                return new byte[0];
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        } catch (Throwable e) {
            return new byte[0];
        }
    }
}
