package com.bridato.flexiblerichtextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.noties.jlatexmath.JLatexMathDrawable;

/**
 * A TextView showing a TextWithFormula: each formula drawn with jlatexmath at the view's text size
 * and colour, in line with the text; getBitmap draws the same into a Bitmap.
 */
public class LaTeXtView extends TextView {

    public LaTeXtView(Context context) {
        super(context);
    }

    public LaTeXtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextWithFormula(TextWithFormula textWithFormula) {
        setText(render(textWithFormula));
    }

    private SpannableStringBuilder render(TextWithFormula textWithFormula) {
        SpannableStringBuilder builder = new SpannableStringBuilder(textWithFormula.toString());
        for (TextWithFormula.Formula formula : textWithFormula.getFormulas()) {
            Drawable drawable = formulaDrawable(formula.content);
            if (drawable != null) {
                builder.setSpan(new CenteredImageSpan(drawable), formula.start, formula.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    private Drawable formulaDrawable(String latex) {
        try {
            JLatexMathDrawable drawable = JLatexMathDrawable.builder(latex)
                    .textSize(getTextSize())
                    .color(getCurrentTextColor())
                    .build();
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        } catch (RuntimeException e) {
            // A formula jlatexmath cannot parse stays as its source text.
            return null;
        }
    }

    /**
     * The text with its formulas drawn on a transparent Bitmap just big enough for it; a single
     * formula gives the formula's own size. Null when there is nothing to draw.
     */
    public Bitmap getBitmap(TextWithFormula textWithFormula) {
        String plain = textWithFormula.toString();
        if (textWithFormula.getFormulas().size() == 1) {
            TextWithFormula.Formula formula = textWithFormula.getFormulas().get(0);
            if (plain.substring(0, formula.start).trim().isEmpty() && plain.substring(formula.end).trim().isEmpty()) {
                Drawable drawable = formulaDrawable(formula.content);
                if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    drawable.draw(new Canvas(bitmap));
                    return bitmap;
                }
            }
        }
        SpannableStringBuilder text = render(textWithFormula);
        if (text.toString().trim().isEmpty()) {
            return null;
        }
        TextPaint paint = new TextPaint(getPaint());
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        if (width <= 0) {
            return null;
        }
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * ImageSpan centred on the text line, so that formulas sit in the middle of the text.
     */
    private static class CenteredImageSpan extends ImageSpan {
        CenteredImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, android.graphics.Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
