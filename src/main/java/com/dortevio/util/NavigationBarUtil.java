/*
 * Controls the status and navigation bars of activities and dialogs through system UI visibility
 * flags on the decor view and window flags on the window. Dialogs become immersive by showing them
 * non-focusable and applying the flag set from hideNavigationImmersive(View); the focus flag is
 * then restored or cleared. The get and set pairs use -1 for "nothing to read" and ignore negative
 * values on write. A static weak map remembers the layout observer added for each
 * OnNavigationBarListener, so removeNavigationBarListener can unregister it.
 */
package com.dortevio.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.WeakHashMap;

/**
 * This navigation class encapsulate the navigation Bar operation
 */
public class NavigationBarUtil {

    /**
     * 恢复由于状态栏沉浸式产生的小屏跳转全屏黑屏
     *
     * @param activity the activity
     */
    public static void recoverJumpScreenError(Activity activity) {
        // Only adds the translucent status flag and clears nothing, so other window flags stay as
        // they were.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Normal dialog immersive
     *
     * @param dialog the dialog
     */
    public static void showDialogImmersive(Dialog dialog) {
        // Remembers the flags and makes the window non-focusable before show, then applies the
        // immersive flags and restores. Zeroing the flags first is needed because
        // setFlags(lastFlags, lastFlags) only touches bits set in lastFlags. Without it,
        // FLAG_NOT_FOCUSABLE would stay on whenever it was not in the saved set.
        int lastFlags = dialog.getWindow().getAttributes().flags;
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        hideNavigationImmersive(dialog.getWindow().getDecorView());
        dialog.getWindow().getAttributes().flags = 0;
        dialog.getWindow().setFlags(lastFlags, lastFlags);
    }

    /**
     * 设置dialog沉浸式显示
     *
     * @param dialog     the dialog
     * @param immersive  the immersive
     */
    public static void setDialogImmersive(Dialog dialog, boolean immersive) {
        if (dialog == null) return;

        Window window = dialog.getWindow();
        if (immersive) {
            //每次弹出对话框都会重新处置状态栏，必须设置状态栏不放获取焦点，
            //但设置之后软件盘会始终无法加载
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            hideNavigationImmersive(window.getDecorView());
        } else {
            // Turning immersion off only clears the focus flag; the visibility flags set by
            // hideNavigationImmersive stay in place.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * 初始化状态栏沉浸式显示
     * 方式一
     * @param activity the activity
     */
    public static void initStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //获取status_bar_height资源的ID
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        //根据资源ID获取响应的尺寸值
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        View statusBarView = new View(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(lp);
        // 透明状态栏区域
        statusBarView.setBackgroundColor(Color.TRANSPARENT);


        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(statusBarView);
        //内容布局
        ViewGroup contentView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Needs setContentView to have run with a ViewGroup root, because the first child of
        // android.R.id.content is cast and used directly. fitsSystemWindows then pads that root so
        // its content starts below the translucent status bar.
        contentView.setFitsSystemWindows(true);
        contentView.setClipToPadding(true);
    }


    public static int getSystemUiVisibility(Context context) {
        if (context == null || !(context instanceof Activity)) {
            // -1 marks a null or non-Activity context. setSystemUiVisibility ignores negative
            // values, so passing this result back changes nothing.
            return -1;
        }
        Activity activity = (Activity) context;
        return getSystemUiVisibility(activity.getWindow());
    }

    /**
     * 当前是否显示导航栏
     *
     * @param activity the activity
     * @return the boolean
     */
    public static boolean isShowingNavigation(Activity activity) {
        if (activity == null) {
            return true;
        }

        // Navigation counts as hidden only when both HIDE_NAVIGATION and FULLSCREEN are set.
        // Example: with only HIDE_NAVIGATION set, vis & hide equals HIDE_NAVIGATION rather than
        // hide, so the result is true. A null activity also gives true.
        int vis =activity.getWindow().getDecorView().getSystemUiVisibility();
        int hide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        return (vis & hide) != hide;
    }

    /**
     * 获取状态栏、导航栏相关设置值
     *
     * @param window the window
     * @return the system ui visibility
     */
    public static int getSystemUiVisibility(Window window) {
        if (window == null) {
            return -1;
        }
        return window.getDecorView().getSystemUiVisibility();
    }

    /**
     * 设置状态栏、导航栏相关设置值
     *
     * @param context            the context
     * @param systemUiVisibility the system ui visibility
     */
    public static void setSystemUiVisibility(Context context, int systemUiVisibility) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        setSystemUiVisibility(activity.getWindow(), systemUiVisibility);
    }

    /**
     * 设置状态栏、导航栏相关设置值
     *
     * @param window             the window
     * @param systemUiVisibility the system ui visibility
     */
    public static void setSystemUiVisibility(Window window, int systemUiVisibility) {
        if (window == null) {
            return;
        }
        // Negative values are skipped, so the -1 that the getters return for a missing window or
        // context is never applied as flags.
        if (systemUiVisibility < 0) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);

    }


    /**
     * 沉浸式状态栏实现\透明顶部，并且不放大内容
     *
     * @param activity the activity
     */
    public static void transparentNavigation(Activity activity) {
        if (activity == null) return;
        // Replaces all existing visibility flags with LAYOUT_FULLSCREEN alone, so content is laid
        // out under a still-visible status bar. The color 0 makes that bar transparent.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        activity.getWindow().getDecorView().setSystemUiVisibility(option);
        activity.getWindow().setStatusBarColor(0);

        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }


    /**
     * Show navigation bar.
     *
     * @param activity the activity
     */
    public static void showNavigation(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every visibility flag, including those set
        // by the hide methods.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Hide navigation bar.
     *
     * @param activity the activity
     */
    public static void hideNavigation(Activity activity) {
        if (activity == null) return;
        // Without the immersive flags, the system clears these on the next user interaction, so
        // the bars return after a touch.
        int row = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN;

        activity.getWindow().getDecorView().setSystemUiVisibility(row);
    }

    /**
     * Hide navigation bar 沉浸式.
     *
     * @param activity the activity
     */
    public static void hideNavigationImmersive(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        hideNavigationImmersive(decorView);
    }

    /**
     * 隐藏沉浸式的 导航及操作栏.
     *
     * @param decorView the decor view
     */
    public static void hideNavigationImmersive(View decorView) {
        // IMMERSIVE_STICKY hides the bars again after a swipe shows them briefly. LAYOUT_STABLE
        // and LAYOUT_HIDE_NAVIGATION keep the layout from resizing as the bars come and go.
        int row = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(row);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Same lookup as the status bar height: a missing dimen gives id 0, and
        // getDimensionPixelSize then throws.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }

    public interface OnNavigationBarListener {
        /**
         * 导航栏显示或者隐藏的监听
         * show true:显示 / false:隐藏
         */
        void onNavigationBarShow(boolean show);

    }

    /**
     * Maps each registered listener to the layout observer made for it, so removal can find the
     * exact observer to unregister. Keys are held weakly.
     */
    private static WeakHashMap<OnNavigationBarListener, ViewTreeObserver.OnGlobalLayoutListener> onNavigationBarListenerMap = new WeakHashMap<OnNavigationBarListener, ViewTreeObserver.OnGlobalLayoutListener>();

    /**
     * 监听虚拟控制栏的显示与隐藏
     *
     * @param activity
     * @param l
     */
    public static void addNavigationBarListener(final Activity activity, final OnNavigationBarListener l) {
        if (activity == null || l == null) return;
        final View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // Starts at -1 so the first layout pass always reports. Later passes report only when
            // the visibility value changes.
            int visibility = -1;

            @Override
            public void onGlobalLayout() {
                int currentVisibility = decorView.getSystemUiVisibility();
                if (visibility != currentVisibility) {
                    visibility = currentVisibility;
                    // Only HIDE_NAVIGATION decides the reported state, unlike isShowingNavigation,
                    // which also needs FULLSCREEN.
                    if ((currentVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) > 0) {
                        l.onNavigationBarShow(false);
                    } else {
                        l.onNavigationBarShow(true);
                    }
                }
            }
        };

        onNavigationBarListenerMap.put(l, onGlobalLayoutListener);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public static void removeNavigationBarListener(final Activity activity, OnNavigationBarListener l) {
        if (activity == null || l == null) return;
        // The map entry is removed before unregistering. The activity passed here must be the one
        // given to addNavigationBarListener, because the observer is removed from this activity's
        // decor view.
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = onNavigationBarListenerMap.remove(l);

        if (globalLayoutListener != null) {
            View decorView = activity.getWindow().getDecorView();
            try {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
