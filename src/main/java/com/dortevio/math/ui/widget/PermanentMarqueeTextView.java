/*
 * Keeps a single line of text scrolling as a marquee without end. isFocused always answers true so
 * the marquee runs without real focus, and setText pads short text so it is wider than the view
 * and has something to scroll. Padding needs the view width, so text set before layout is stored
 * and onLayout sets it again once a width exists; detaching clears that state.
 */
package com.dortevio.math.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 通用长文本滚动组件
 * 使用系统 setSelected 默认跑马灯无法 一直滚动
 * 本组件提供一直滚动文件
 */
public class PermanentMarqueeTextView extends TextView {

    private boolean isTextExtended = false;
    private String mOriginalText;

    public PermanentMarqueeTextView(Context context) {
        super(context);
        initMarquee();
    }

    public PermanentMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    public PermanentMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMarquee();
    }

    private void initMarquee() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && !text.toString().isEmpty()) {
            mOriginalText = text.toString();
            isTextExtended = false;
            // getText afterwards returns the padded string, not the text passed in.
            String displayText = extendTextLength(mOriginalText);
            super.setText(displayText, type);
            setSelected(true);
        } else {
            super.setText(text, type);
        }
    }

    private String extendTextLength(String text) {
        // Width is 0 before layout, so the text is kept as is and onLayout retries. Once extended,
        // the same text is not padded again.
        if (isTextExtended || getWidth() == 0) {
            return text;
        }

        Rect textBounds = new Rect();
        getPaint().getTextBounds(text, 0, text.length(), textBounds);
        int textWidth = textBounds.width();

        // Text already at least as wide as the view scrolls on its own, so it is only marked as
        // done.
        if (textWidth >= getWidth()) {
            isTextExtended = true;
            return text;
        }

        // 确保延长后的文本足够长以保证流畅滚动
        int extraSpaceNeeded = getWidth() + 100 - textWidth;
        int spaceWidth = (int) getPaint().measureText(" ");
        int extraSpacesNeeded = (int) Math.ceil((double) extraSpaceNeeded / spaceWidth);

        StringBuilder sb = new StringBuilder(text);
        for (int i = 0; i < extraSpacesNeeded; i++) {
            sb.append(" ");
        }
        sb.append(text); // 添加原文末尾，使滚动更流畅
        isTextExtended = true;
        return sb.toString();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isTextExtended && !TextUtils.isEmpty(mOriginalText)) {
            // This goes through the overridden setText and sets isTextExtended, so it runs once
            // per text.
            setText(mOriginalText);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isTextExtended = false;
        // Clearing the stored text keeps onLayout from padding again after reattach; the padded
        // text already shown stays as it is.
        mOriginalText = "";
        setSelected(false);
    }
}
