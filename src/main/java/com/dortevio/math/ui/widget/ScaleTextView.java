/*
 * Sets the text size from a styled integer attribute, in pixels, scaled by the screen height
 * relative to 1280.
 */
package com.dortevio.math.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortevio.math.R;

public class ScaleTextView extends TextView {

    public ScaleTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleTextView);

        // Reads index 0 of the styleable, with a default of 25 when the attribute is absent.
        int fontSize = a.getInteger(0, 25);
        a.recycle();

        setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(fontSize));

    }

    private int getFontSize(int fontSize) {
        DisplayMetrics dm = new DisplayMetrics();

        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        int h = dm.heightPixels;
        // For example, 25 on a 1920-pixel-high screen gives 25 * 1920 / 1280 = 37.5, truncated to
        // 37 px; on a 720-pixel-high screen it gives 14.
        return (int) ((float) fontSize * h / 1280.0f);
    }

}
