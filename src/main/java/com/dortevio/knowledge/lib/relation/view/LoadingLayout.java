/*
 * Builds a vertical loading indicator in code: a large progress spinner above a 24dp text label,
 * both centered horizontally.
 */
package com.dortevio.knowledge.lib.relation.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {

    public LoadingLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Each child gets its own params with centered gravity. There is only a Context constructor,
     * so inflating from XML, which needs a (Context, AttributeSet) constructor, is not possible.
     */
    private void init() {
        setOrientation(VERTICAL);
        ProgressBar progressBar = new ProgressBar(getContext(),null, android.R.attr.progressBarStyleLarge);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(progressBar,layoutParams);

        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
        textView.setText("加载中 ......");
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(textView,layoutParams);
    }
}
