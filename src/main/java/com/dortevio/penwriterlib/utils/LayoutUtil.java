/*
 * Text-layout helpers built on android.text.Layout and Paint. getLineHeight derives a line height
 * from font metrics as (descent - ascent) * 1.3 + 3, and getTextSize inverts it by bisection. Both
 * reuse the static s_Paint and s_fm, so each call overwrites their text size and metrics. The
 * remaining methods build a static or dynamic layout, turn a layout into a glyph Path, find where
 * its text ends and map a point to a character offset.
 */
package com.dortevio.penwriterlib.utils;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class LayoutUtil {
    
    public final static char DUMP_CHARACTER = (char)127;
    public static final float DEFAULT_SPACEING_ADD = 3;
    public static final float DEFAULT_SPACEING_MULT = 1.3f;    
    public static final float TOLERATE = 0.01f;
    
    private static Paint.FontMetrics s_fm = new Paint.FontMetrics();
    private static final Paint s_Paint = new Paint();

    public static float getLineHeight(float textSize) {
        Paint paint = s_Paint;
        paint.setTextSize(textSize);
        return LayoutUtil.getLineHeight(paint);
    }

    /**
     * Example: ascent -16 and descent 4 give (4 - -16) * 1.3 + 3 = 29.
     */
    public static float getLineHeight(Paint paint) {
        paint.getFontMetrics(s_fm);
        return (s_fm.descent - s_fm.ascent) * DEFAULT_SPACEING_MULT + DEFAULT_SPACEING_ADD;
    }

    private static final float MIN_TEXT_SIZE = 1;
    private static final float MAX_TEXT_SIZE = 1000;

    /**
     * Inverts getLineHeight by bisection. It starts from size 30, searches between 1 and
     * lineHeight, and stops once the resulting line height is within TOLERATE of the target
     * or the search range can shrink no further.
     * lineHeight must lie in 4..1000.
     */
    public static float getTextSize(float lineHeight) {
        if (lineHeight > MAX_TEXT_SIZE) {
            throw new RuntimeException("to large LineHeight");
        }

        if (lineHeight < 4) {
            throw new RuntimeException("to small LineHeight");
        }

        float il = MIN_TEXT_SIZE;
        float ir = lineHeight;
        // The first guess can exceed ir. If size 30 gives too tall a line, ir becomes 30 and the
        // next guess is (30 + 1) / 2 = 15.5.
        float ic = 30;
        float ih;

        Paint paint = s_Paint;
        for (;;) {
            paint.setTextSize(ic);
            ih = LayoutUtil.getLineHeight(paint);
            float dif = lineHeight - ih;
            if (dif >= -TOLERATE && dif <= TOLERATE) { 
                return ic;
            } else if(dif > TOLERATE) {
                il = ic;
                ic = (ic + ir)/2;
            } else {
                ir = ic;
                ic = (ic + il)/2;
                // Ends the loop once float halving no longer moves the midpoint off an end of the
                // range, which happens when no size reaches the target within TOLERATE.
                if (ic == il || ic == ir) {
                    return ic;
                }
            } 
        }
    }

    public static Path getTextPath(Layout layoutt, float x, float y) {
        return getTextPath(layoutt, x, y, Integer.MAX_VALUE);
    }

    /**
     * Appends each line's glyph outline into one Path, offset by x plus the line's left edge and
     * by y plus its baseline. The scan stops at the first line whose baseline is below bottom, so
     * later lines are left out.
     */
    public static Path getTextPath(Layout layout, float x, float y, int bottom) {
        Path cline;
        Path ret = new Path();
        int nLineCount = layout.getLineCount();
        cline = new Path();
        Paint paint = layout.getPaint();
        String string = layout.getText().toString();
        int nLine;
        for (nLine = 0; nLine < nLineCount; nLine++) {
            int lineBaseline = layout.getLineBaseline(nLine);
            if (lineBaseline > bottom) {
                break;
            }
            // cline is reused for every line; addPath adds its current outline to ret.
            paint.getTextPath(string, layout.getLineStart(nLine), layout
                    .getLineEnd(nLine), x + layout.getLineLeft(nLine), y
                    + layout.getLineBaseline(nLine), cline);
            ret.addPath(cline);
        }
        return ret;
    }

    public static Layout makeLayout(CharSequence text, float textsize, int wrapWidth, float spaceingMult, float spaceingAdd,boolean dynamic) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG
                | Paint.LINEAR_TEXT_FLAG);
        paint.setTextSize(textsize);
        // dynamic picks DynamicLayout, which reflows when spannable text is edited. Both layouts
        // use normal alignment and no extra font padding.
        return dynamic ? new DynamicLayout(text, paint, wrapWidth,
                Layout.Alignment.ALIGN_NORMAL, spaceingMult, spaceingAdd, false):
                    new StaticLayout(text,paint,wrapWidth,Layout.Alignment.ALIGN_NORMAL, spaceingMult, spaceingAdd, false);
    }

    public static PointF getTextEnd(Layout layout) {
        PointF p = new PointF();
        int nl = layout.getLineCount();
        // Point after the last character: y is the bottom of the last line, and x is the measured
        // width of that line's text, not counting the line's left offset.
        p.y = layout.getLineBottom(nl - 1);
        CharSequence s;
        int offset = layout.getLineStart(nl - 1);
        s = layout.getText();
        p.x = Layout.getDesiredWidth(s, offset, s.length(), layout.getPaint());
        return p;
    }

    /**
     * Returns -1 for a null layout. Unless force is set, it also returns -1 when y is below the
     * last line or x lies outside the chosen line's text span. With force, x past the right edge
     * gives the line's last offset, and x before the left edge gives its first.
     */
    public static int getOffset(Layout layout, float x, float y, boolean force) {
        if (layout == null)
            return -1;

        int end = layout.getLineBottom(layout.getLineCount() - 1);
        if (!force) {
            if (y > end) {
                return -1;
            }
        }

        int line = layout.getLineForVertical((int)y);
        int vstart = layout.getLineStart(line);
        int vend = layout.getLineEnd(line) - 1;
        float hwidth = layout.getLineWidth(line);
        float left = layout.getPrimaryHorizontal(vstart);
        float right = left + hwidth;

        if(!force) {
            if(right < x || left > x) {
                return -1;
            }
        }

        if (right < x) {
            return vend;
        } else if (left > x) {
            return vstart;
        } else if (vend == vstart) {
            return vstart;
        } else {
            // binary search for the first offset whose right edge reaches x
            int il = vstart;
            int ir = vend;
            float itoken;
            // The right edge of offset ic is the left of ic + 1, or the line's right for the last
            // offset. Example: offsets 10..13 ending at 8, 16, 24, 32 with x = 18. ic = 11 has
            // edge 16 < 18, so il = 12; ic = 12 has edge 24 >= 18, so ir = 12; the result is 12.
            while(il < ir && il < vend) {
                int ic = (il + ir)/2;
                if(ic >= vend) {
                    itoken = right;
                } else {
                    itoken = layout.getPrimaryHorizontal(ic + 1);
                }      
                if(itoken < x) {
                    il = ic + 1;
                } else {
                    ir = ic;
                }
            }
            return il;
        }
    }
}
