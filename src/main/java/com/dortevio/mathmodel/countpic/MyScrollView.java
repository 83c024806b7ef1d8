package com.dortevio.mathmodel.countpic;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The column of picture types of the count-the-pictures screen; the screen's up/down buttons
 * scroll it.
 */
public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }
}
