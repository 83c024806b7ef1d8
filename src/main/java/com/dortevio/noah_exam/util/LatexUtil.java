package com.dortevio.noah_exam.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.bridato.flexiblerichtextview.CenteredImageSpan;
import com.bridato.flexiblerichtextview.FlexibleRichTextViewExt;
import com.dortevio.exam.util.BitmapUtil;

/**
 * Turns the {@code <latex>...</latex>} pieces of a text into formula pictures (image spans over the
 * tag text, so the text keeps its length).
 */
public class LatexUtil {
    private static final String TAG_START = "<latex>";
    private static final String TAG_END = "</latex>";

    /**
     * Picture of one formula; color is "r,g,b" (empty: the renderer's own colour). Null when it
     * can't be drawn.
     */
    public static Bitmap getBitmap(Context context, String latex, String color) {
        if (context == null || latex == null) {
            return null;
        }
        String text;
        if (TextUtils.isEmpty(color)) {
            text = "$$\\Huge{\\textrm{" + latex + "}}$$";
        } else {
            text = "$$\\Huge{\\textrm{\\textcolor{" + color + "}{" + latex + "}}}$$";
        }
        try {
            FlexibleRichTextViewExt flt = new FlexibleRichTextViewExt(context);
            return flt.getBitmap(text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every formula from offset on, drawn at the density's scale.
     */
    public static void latexStrToImage(Context context, SpannableString ss, String color, int offset) {
        latexStrToImage(context, ss, color, offset, 0);
    }

    /**
     * Every formula from offset on, drawn at the density's scale and no wider than maxWidth pixels
     * (0: no limit).
     */
    public static void latexStrToImage(Context context, SpannableString ss, String color, int offset, int maxWidth) {
        if (context == null || ss == null) {
            return;
        }
        String str = ss.toString();
        int pos = str.indexOf(TAG_START, Math.max(offset, 0));
        while (pos >= 0) {
            int pos2 = str.indexOf(TAG_END, pos);
            if (pos2 < 0) {
                break;
            }
            Bitmap bitmap = getBitmap(context, str.substring(pos + TAG_START.length(), pos2), color);
            if (bitmap != null) {
                float scale = 1.5F / context.getResources().getDisplayMetrics().density;
                bitmap = BitmapUtil.createScaleBitmapByWidth(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)));
                if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
                    bitmap = BitmapUtil.createScaleBitmapByWidth(bitmap, maxWidth);
                }
                setSpan(context, ss, bitmap, pos, pos2 + TAG_END.length());
            }
            pos = str.indexOf(TAG_START, pos2 + TAG_END.length());
        }
    }

    /**
     * Every formula from offset on, scaled down to at most height pixels high.
     */
    public static void latexStrToImage2(Context context, SpannableString ss, String color, int offset, int height) {
        if (context == null || ss == null) {
            return;
        }
        String str = ss.toString();
        int pos = str.indexOf(TAG_START, Math.max(offset, 0));
        while (pos >= 0) {
            int pos2 = str.indexOf(TAG_END, pos);
            if (pos2 < 0) {
                break;
            }
            Bitmap bitmap = getBitmap(context, str.substring(pos + TAG_START.length(), pos2), color);
            if (bitmap != null) {
                if (height > 0 && bitmap.getHeight() > height) {
                    bitmap = BitmapUtil.createScaleBitmapByMaxWH(bitmap, height);
                }
                setSpan(context, ss, bitmap, pos, pos2 + TAG_END.length());
            }
            pos = str.indexOf(TAG_START, pos2 + TAG_END.length());
        }
    }

    private static void setSpan(Context context, SpannableString ss, Bitmap bitmap, int start, int end) {
        if (bitmap == null) {
            return;
        }
        CenteredImageSpan span = new CenteredImageSpan(context, bitmap);
        ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
