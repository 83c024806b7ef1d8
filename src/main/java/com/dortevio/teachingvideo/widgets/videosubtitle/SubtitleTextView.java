/*
 * Subtitle text view that paints every text change twice through one span: first as a white fill
 * with a white drop shadow, then as a bold black outer blur on top. The second pass leaves only a
 * dark outline around the white glyphs. The shadow size follows the text size.
 */
package com.dortevio.teachingvideo.widgets.videosubtitle;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class SubtitleTextView extends TextView {
    private SubtitleSpan subtitleSpan;
    private int shadowSize = 5;

    public SubtitleTextView(Context context) {
        super(context);
        init();
    }

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The whole text is wrapped in a new span so both draw passes can restyle it. An empty
        // text gets a zero-length span.
        SpannableString spannableString = new SpannableString(text);
        subtitleSpan = new SubtitleSpan();
        spannableString.setSpan(subtitleSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spannableString, type);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The shadow radius is a seventh of the size; for example, size 21 gives radius 3 with an
        // offset of 1.
        shadowSize = (int) size / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: the white fill is drawn first and the outline pass second, so the
        // outline sits on top.
        if (subtitleSpan != null) {
            subtitleSpan.setBoundDraw(false);
            super.onDraw(canvas);

            subtitleSpan.setBoundDraw(true);
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    private void init() {
        // Adds 1 pixel to each line plus a 1.3 multiplier on line height.
        setLineSpacing(1, 1.3f);
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
    }

    public class SubtitleSpan extends MetricAffectingSpan {
        private boolean isBoundDraw;

        private void setBoundDraw(boolean boundDraw) {
            isBoundDraw = boundDraw;
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {
            apply(textPaint);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            apply(tp);
        }

        private void apply(Paint paint) {
            // Both passes use the same white shadow, offset right and down by half its radius.
            paint.setShadowLayer(shadowSize, shadowSize / 2, shadowSize / 2, Color.WHITE);
            if (isBoundDraw) {
                paint.setColor(Color.BLACK);
                // The OUTER blur paints only outside the glyph shapes, giving an outline instead
                // of a filled copy.
                paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.OUTER));
                paint.setFakeBoldText(true);
            } else {
                paint.setColor(Color.WHITE);
                paint.setMaskFilter(null);
                paint.setFakeBoldText(false);
            }
        }
    }
}
