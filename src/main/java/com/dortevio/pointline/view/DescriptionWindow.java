/*
 * Shows a text description in a popup next to a view: below the view when there is room, otherwise
 * at the view's own position. Tapping the text dismisses the popup.
 */
package com.dortevio.pointline.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortevio.knowledge.R;


public class DescriptionWindow extends PopupWindow implements View.OnClickListener {
    private Activity mContext;
    private int mWidth;
    private int mHeight;
    private TextView tvDesc;

    /**
     * A transparent background drawable, together with outside-touchable and focusable, lets
     * touches outside the popup close it.
     */
    public DescriptionWindow(Activity context) {
        this.mContext = context;
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
        View view = LayoutInflater.from(mContext).inflate(R.layout.point_description_window, null);
        this.setContentView(view);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tvDesc.setOnClickListener(this);
    }

    private final static int BOTTOM_DIFF = 120;

    /**
     * Returns true when more than BOTTOM_DIFF px of screen lie below the view. For a 1920px
     * screen, y 1700 and height 150, the gap is 70, so it returns false.
     */
    public boolean isUpOrDown(int y, int height) {
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        int diff = mHeight - y - height;
        if (diff > BOTTOM_DIFF) {
            return true;
        }
        return false;
    }

    public void showMoreWindow(View view, ViewGroup rootLayout, String desc) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];

        tvDesc.setText(desc);

        if (isUpOrDown(y, view.getHeight())) {
            this.showAsDropDown(view, 0, 0);
        } else {
            // When there is not enough room below, the popup's top-left corner is placed at the
            // view's own window position.
            this.showAtLocation(rootLayout, Gravity.TOP | Gravity.START, x, y);
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_desc) {
            this.dismiss();

        }
    }
}
