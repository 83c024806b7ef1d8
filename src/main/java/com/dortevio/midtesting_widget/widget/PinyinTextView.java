/*
 * Lays hanzi and pinyin out in cells, one per hanzi index. Each cell is as wide as the wider of
 * its two texts plus a small gap. onMeasure and onDraw walk the cells with the same wrap rule, so
 * the measured height matches what is drawn. Setters trigger both a new layout and a redraw, since
 * text and size change the cell widths.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dortevio.midtesting_widget.entity.WordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hanzi with their pinyin above them: the i-th pinyin entry belongs to the i-th hanzi (an empty
 * one leaves the place above its hanzi blank). Cells wrap to new lines at the view's width.
 */
public class PinyinTextView extends View {
    private static final int DEFAULT_COLOR = Color.BLACK;

    private final Paint hanziPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinyinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<WordEntity> hanziList = new ArrayList<>();
    private List<WordEntity> pinyinList = new ArrayList<>();
    private float textSize;

    public PinyinTextView(Context context) {
        this(context, null);
    }

    public PinyinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default size is 20dp, converted to pixels with the screen density.
        setTextSize(context.getResources().getDisplayMetrics().density * 20);
    }

    /**
     * Size of the hanzi in pixels; the pinyin is drawn at 60% of it.
     */
    public void setTextSize(float px) {
        textSize = px;
        hanziPaint.setTextSize(px);
        pinyinPaint.setTextSize(px * 0.6f);
        requestLayout();
        invalidate();
    }

    public void setHanziAndPinyinList(List<WordEntity> hanzi, List<WordEntity> pinyin) {
        // Stores the given lists themselves; null becomes an empty list so later loops need no
        // null checks.
        hanziList = hanzi != null ? hanzi : new ArrayList<WordEntity>();
        pinyinList = pinyin != null ? pinyin : new ArrayList<WordEntity>();
        requestLayout();
        invalidate();
    }

    private float cellWidth(int i) {
        float w = hanziPaint.measureText(text(hanziList, i));
        // The gap is 10% of textSize. For example, with textSize 40, a 40px hanzi and a 60px
        // pinyin give a 64px cell.
        return Math.max(w, pinyinPaint.measureText(text(pinyinList, i))) + textSize * 0.1f;
    }

    private float lineHeight() {
        // This comes to 2.08 times textSize, e.g. 83.2px at 40px, covering the pinyin row, the
        // hanzi row and spacing.
        return (textSize + pinyinPaint.getTextSize()) * 1.3f;
    }

    private static String text(List<WordEntity> list, int i) {
        if (i < list.size() && list.get(i) != null && list.get(i).getStr() != null) {
            return list.get(i).getStr();
        }
        return "";
    }

    private int lineCount(float maxWidth) {
        // Lines are counted by hanzi; pinyin entries past the hanzi count are never shown.
        int lines = hanziList.isEmpty() ? 0 : 1;
        float x = 0;
        for (int i = 0; i < hanziList.size(); i++) {
            float w = cellWidth(i);
            // The x > 0 test puts a cell wider than the whole line on a line of its own, so no
            // line is left empty. This rule must stay identical to the one in onDraw.
            if (x > 0 && x + w > maxWidth) {
                lines++;
                x = 0;
            }
            x += w;
        }
        return lines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural width is every cell on one line; resolveSize then caps it to the parent's
        // limit, which is what makes wrapping happen.
        float natural = 0;
        for (int i = 0; i < hanziList.size(); i++) {
            natural += cellWidth(i);
        }
        int width = resolveSize((int) Math.ceil(natural) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        float maxWidth = width - getPaddingLeft() - getPaddingRight();
        // For example, 3 lines at textSize 40 give ceil(249.6) = 250px plus vertical padding.
        int height = (int) Math.ceil(lineCount(maxWidth) * lineHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = 0;
        float top = getPaddingTop();
        for (int i = 0; i < hanziList.size(); i++) {
            float w = cellWidth(i);
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                top += lineHeight();
            }
            float left = getPaddingLeft() + x;
            String pinyin = text(pinyinList, i);
            // An empty result here means i is in range and the entry is non-null, so the get below
            // cannot fail.
            if (!pinyin.isEmpty()) {
                WordEntity p = pinyinList.get(i);
                // A colour of 0 means the default, black, so fully transparent cannot be chosen.
                pinyinPaint.setColor(p.getTextColor() != 0 ? p.getTextColor() : DEFAULT_COLOR);
                float pw = pinyinPaint.measureText(pinyin);
                // The pinyin baseline sits one pinyin size below the line's top and is centred in
                // the cell.
                canvas.drawText(pinyin, left + (w - pw) / 2, top + pinyinPaint.getTextSize(), pinyinPaint);
            }
            WordEntity h = hanziList.get(i);
            // A null hanzi entry still takes up its cell width but draws nothing.
            if (h != null) {
                hanziPaint.setColor(h.getTextColor() != 0 ? h.getTextColor() : DEFAULT_COLOR);
                hanziPaint.setTypeface(h.getTextStyle() == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                String hanzi = text(hanziList, i);
                float hw = hanziPaint.measureText(hanzi);
                // The hanzi baseline sits 30% of the pinyin size below the pinyin row, plus one
                // full textSize.
                canvas.drawText(hanzi, left + (w - hw) / 2,
                        top + pinyinPaint.getTextSize() * 1.3f + textSize, hanziPaint);
            }
            x += w;
        }
    }
}
