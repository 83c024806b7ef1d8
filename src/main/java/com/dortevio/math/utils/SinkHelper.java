/*
 * Handles status-bar layout. A shared instance remembers the most recent activity through a soft
 * reference. That lets setTranslucentStatus make the activity's status bar translucent and pad a
 * top view below it. Static helpers read the status bar height and size a view either to that
 * height or to zero.
 */
package com.dortevio.math.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.ref.SoftReference;

public class SinkHelper {

    private static SoftReference<Activity> soft;
    private static SinkHelper sinkHelper = null;

    /**
     * Each call replaces the remembered activity, so get must be called with the current activity
     * before setTranslucentStatus.
     */
    public static SinkHelper get(Activity activity) {
        if (sinkHelper == null) {
            sinkHelper = new SinkHelper();
        }
        soft = new SoftReference<Activity>(activity);
        return sinkHelper;
    }

    /**
     * 设置沉浸式状态栏高度
     *
     * @param topView
     */
    public void setTranslucentStatus(View topView) {
        // 状态栏透明和间距处理
        soft.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (topView != null) {
            // Top padding is set to the status bar height; left, right and bottom padding are set
            // to 0.
            int statusBarHeight = getStatusBarHeight(soft.get().getBaseContext());
            topView.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * 主要是为了获取手机状态栏的高度，进行布局调整
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The result stays 0 when the system dimension is not found.
        if (resourceId > 0) {

            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void setStatusBarHeightByCardView(View v, Activity context) {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) v.getLayoutParams(); // 取控件当前的布局参数
        // 控件的高设成状态栏高度
        linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getStatusBarHeight(context), context.getResources().getDisplayMetrics());
        Log.e("setStatusBarHeightByCardView：：：", linearParams.height + "");
        v.setLayoutParams(linearParams);
    }

    public static void setStatusBarHeight0(View v, Activity context) {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) v.getLayoutParams(); // 取控件当前的布局参数
        // Collapses the view to zero height; the same RelativeLayout.LayoutParams requirement
        // applies.
        linearParams.height = 0;
        v.setLayoutParams(linearParams);
    }

}
