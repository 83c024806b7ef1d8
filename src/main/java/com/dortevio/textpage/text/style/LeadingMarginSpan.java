package com.dortevio.textpage.text.style;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortevio.textpage.text.Layout;

/**
 * Leading margin of the text page engine. It is drawn with the engine's {@link Layout}; a
 * framework layout that draws it is wrapped first.
 */
public interface LeadingMarginSpan extends android.text.style.LeadingMarginSpan {

    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end,
                                  boolean first, Layout layout);

    @Override
    default void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                   int bottom, CharSequence text, int start, int end,
                                   boolean first, android.text.Layout layout) {
        drawLeadingMargin(c, p, x, dir, top, baseline, bottom, text, start, end, first,
                Layout.wrap(layout));
    }

    /**
     * A leading margin that applies to the first getLeadingMarginLineCount() lines only.
     */
    public interface LeadingMarginSpan2 extends LeadingMarginSpan,
            android.text.style.LeadingMarginSpan.LeadingMarginSpan2 {
    }
}
