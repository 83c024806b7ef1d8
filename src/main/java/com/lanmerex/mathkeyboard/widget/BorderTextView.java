/*
 * A centred text cell; the text constructor turns off font padding so symbols sit tight in the
 * formula rows. setShowBorder switches on a grey frame that is drawn after the text.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text cell of the formula editor (a symbol, a function name, a key label); with a border set
 * it draws a frame around itself.
 */
public class BorderTextView extends TextView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder;

    public BorderTextView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The 2 px stroke is centred on the rectangle drawn in onDraw, which is inset 1 px, so the
        // whole frame lies just within the view's bounds.
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(0xFF999999);
    }

    public BorderTextView(Context context, String text, float textSizePx) {
        this(context);
        setText(text);
        // The size is given in pixels, already computed from the slot level, so the system font
        // scale is not applied again here.
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSizePx);
        setIncludeFontPadding(false);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }
}
