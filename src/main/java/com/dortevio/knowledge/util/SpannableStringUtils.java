/*
 * Builds styled text one segment at a time: the pending segment holds its text, color and size
 * until the next append or create, when applyLast copies it into the shared SpannableStringBuilder
 * with its spans and resets the style.
 */
package com.dortevio.knowledge.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 分段设置样式的富文本构造器：
 * getBuilder("", context).append("12").setForegroundColor(c).setProportion(1f).append("道")...create()。
 * 每个 set 作用于最近一次 append 的文字段。
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text, Context context) {
        return new Builder(text, context);
    }

    public static class Builder {
        private final Context mContext;
        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        private CharSequence mText;
        private int mForegroundColor;
        private boolean mHasForegroundColor;
        /**
         * -1 means no size span; any other value, even 1, adds a RelativeSizeSpan.
         */
        private float mProportion = -1;

        private Builder(CharSequence text, Context context) {
            mContext = context;
            mText = text == null ? "" : text;
        }

        public Builder setForegroundColor(int color) {
            mForegroundColor = color;
            mHasForegroundColor = true;
            return this;
        }

        /**
         * 字号相对比例，如 0.4f 为正常字号的四成
         */
        public Builder setProportion(float proportion) {
            mProportion = proportion;
            return this;
        }

        public Builder append(CharSequence text) {
            applyLast();
            mText = text == null ? "" : text;
            return this;
        }

        /**
         * Returns the same builder object each time; a second create adds nothing, since the
         * pending text is empty after the first.
         */
        public SpannableStringBuilder create() {
            applyLast();
            return mBuilder;
        }

        /**
         * 把当前文字段连同其样式加入结果，并清空样式
         */
        private void applyLast() {
            int start = mBuilder.length();
            mBuilder.append(mText);
            int end = mBuilder.length();
            // Empty segments get no spans, so a style set before the first append is lost when the
            // initial text is empty: in getBuilder("", c).setForegroundColor(x).append("12") the
            // color belongs to the empty segment.
            if (end > start) {
                if (mHasForegroundColor) {
                    // SPAN_EXCLUSIVE_EXCLUSIVE stops a span from spreading onto text appended
                    // later.
                    mBuilder.setSpan(new ForegroundColorSpan(mForegroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (mProportion != -1) {
                    mBuilder.setSpan(new RelativeSizeSpan(mProportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mText = "";
            mHasForegroundColor = false;
            mProportion = -1;
        }
    }
}
