/*
 * Shows a view in its own window added straight to the WindowManager, pinned to the bottom of the
 * screen. show() rebuilds the layout parameters each time, runs the initView and setData hooks
 * (empty here) and then adds mView, so mView must be set before addView is reached. close()
 * removes the view if it is attached and drops both the view and the parameters.
 */
package com.dortevio.exam.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class ToastWindowControl {

    private static final int TOAST_MARGIN_BOTTOM = 15;

    private Point mScreenPoint = new Point();
    private WindowManager.LayoutParams mParams;
    private WindowManager mWm;
    private boolean mIsShow = false;

    private View mView;
    private Context mContext;

    public ToastWindowControl(Context context) {
        mContext = context;
    }

    private void initParams(Context context) {
        if (mWm == null) {
            mWm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // API 26 and above select the application overlay type, which needs the
        // draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= 26) {
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE | WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Not focusable, so key input and focus stay with the window underneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = PixelFormat.TRANSLUCENT;

        mParams.gravity = Gravity.BOTTOM;
        //获取屏幕大小
        mWm.getDefaultDisplay().getSize(mScreenPoint);
        // With BOTTOM gravity, y is the gap above the bottom edge, here 15 dp.
        mParams.y = DipUtil.dp2px(mContext, TOAST_MARGIN_BOTTOM);
    }

    public void initView() {

    }

    public void setData() {
    }



    public void show() {
        initParams(mContext);
        initView();
        setData();
        mWm.addView(mView, mParams);
        mIsShow = true;
    }

    public void close() {
        hide();
        mParams = null;
        mView = null;
    }

    /**
     * Removes only a view that is attached. Clearing mView afterwards makes repeated close() calls
     * harmless.
     */
    private void hide() {
        if (mView != null) {
            if (mView.getParent() != null) {
                if (mWm != null) {
                    mWm.removeView(mView);
                }

            }
            mView = null;
        }
        mIsShow = false;
    }
}
