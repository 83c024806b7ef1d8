package com.bridato.flexiblerichtextview;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

/**
 * The content of a [quote]..[/quote], stacked and set off by an indent and a grey background.
 */
public class QuoteView extends LinearLayout {

    public QuoteView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad, pad);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
    }
}
