/*
 * Input filter that caps the total text at mMaxLength chars, keeps as much of each insertion as
 * fits, and shows a toast whenever it has to cut.
 */
package com.dortevio.mistakenote;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * 限制输入的最大字数，超出时截断并提示。
 */
public class MaxTextLengthFilter implements InputFilter {

    private final Context mContext;
    private final int mMaxLength;

    public MaxTextLengthFilter(Context context, int maxLength) {
        mContext = context;
        mMaxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left for this insertion is the maximum minus the text that survives the
        // replacement. Example: max 10, dest length 8, replacing 2 chars gives keep = 10 − 6 = 4.
        int keep = mMaxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        Toast.makeText(mContext, "最多输入" + mMaxLength + "个字", Toast.LENGTH_SHORT).show();
        if (keep <= 0) {
            return "";
        }
        keep += start;
        // The kept slice never ends on a high surrogate, which would split an emoji; that char is
        // dropped, and empty is returned if nothing else remains.
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
