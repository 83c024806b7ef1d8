/*
 * Clickable text span that forwards taps to the supplied listener and draws its text without an
 * underline, in the popo_transparent colour resource.
 */
package com.dortevio.knowledge.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dortevio.knowledge.R;

public class MyClickableSpan extends ClickableSpan {

    private Context mContext;
    private View.OnClickListener onClickListener;

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);   //去除下划线
        int color = mContext.getResources().getColor(R.color.popo_transparent);
        ds.setColor(color);    //设置文字颜色
    }

    public MyClickableSpan(Context context, View.OnClickListener onClick) {
        this.onClickListener = onClick;
        this.mContext = context;
    }

    @Override
    public void onClick(View widget) {    //点击事件

        onClickListener.onClick(widget);
        TextView t = (TextView) widget;
        // Runs after the listener and sets the tap highlight to transparent; the cast assumes the
        // span sits inside a TextView.
        t.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
    }

}
