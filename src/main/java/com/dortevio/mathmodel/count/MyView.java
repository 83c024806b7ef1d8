package com.dortevio.mathmodel.count;

import android.content.Context;
import android.view.View;

/**
 * The layer of the counting screen over the stick grid (a frame in which the stick drawing is
 * laid).
 */
public class MyView extends View {
    public MyView(Context context) {
        super(context);
    }
}
