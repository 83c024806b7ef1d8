/*
 * Static helpers for styled text: one puts a clickable drawable in front of a message, one colours
 * the first match of a word with a span, and one wraps the first match in an HTML font tag.
 */
package com.dortevio.knowledge.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dortevio.knowledge.R;

public class TextViewHelper {

    //文字前加入图片
    public static SpannableString setLeftImage(Context context, String msg, int start, int end, View.OnClickListener onClickListener) {
        // The two leading spaces give the image something to replace. start and end must lie
        // within the padded string, and a range of 0 to 2 covers exactly the padding and leaves
        // msg untouched.
        SpannableString spannableString = new SpannableString("  " + msg);
        Drawable drawable = context.getResources().getDrawable(R.drawable.zhinengzhenduan);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        MyImageSpan imageSpan = new MyImageSpan(drawable);
        spannableString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both spans share one range, so a tap on the picture reaches the listener.
        spannableString.setSpan(new MyClickableSpan(context, onClickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString setTargetTextStyle(String target, String content, int color) {
        if(content==null ||target==null){
            return null;
        }

        // Only the first occurrence is coloured: content "a-b-a" with target "a" colours index 0
        // to 1. No match, like a null argument, returns null rather than the plain text.
        if (content.contains(target)) {
            int start = content.indexOf(target);
            SpannableString spannableString = new SpannableString(content);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(colorSpan, start, start + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return null;
    }



    public static String getColorStr(String target, String content) {
        if(content==null ||target==null){
            // Unlike setTargetTextStyle, a null argument or no match returns content unchanged.
            return content;
        }

        if (content.contains(target)) {
            StringBuilder builder = new StringBuilder(content);
            int start = content.indexOf(target);
            int end = start + target.length();
            // The closing tag is inserted first so that start still points at the match. For
            // content "abc" with target "b", the result is a<font color='#268afa'>b</font>c.
            builder.insert(end, "</font>");
            builder.insert(start, "<font color='#268afa'>");
            return builder.toString();
        }
        return content;
    }

}
