/*
 * Controls system bars for activities and dialogs through decor-view system UI flags and window
 * flags, and measures bar sizes from framework dimension resources. Getters return -1 when no
 * window is available and setters ignore negative values, so a failed read passed straight to a
 * setter does nothing. Navigation listeners are wrapped in a layout listener that reports only
 * changes in the decor view's flags. A weak map from each client listener to its wrapper lets
 * removeNavigationBarListener find what addNavigationBarListener registered. HardwareUtil reads
 * isNavigationBarStyleHand and getNavigationBarHeight when sizing the screen.
 */
package com.dortevio.player.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 导航栏控制工具类，提供显隐导航的方法
 */
public class NavigationBarUtil {

    /**
     * Receives true whenever the decor view's HIDE_NAVIGATION flag is clear and false when it is
     * set, once per change.
     */
    public interface OnNavigationBarListener{
        /**
         * 导航栏显示隐藏
         * @param isShow 是否显示
         */
        void onNavigationBarShow(boolean isShow);
    }

    /**
     * Dialog Show时, 实现沉浸式.
     * 主要逻辑为:
     * 1.设置 FLAG_NOT_FOCUSABLE
     * 2.show后设置沉浸式
     * 3.恢复原来的FLAGS, 防止影响dialog 对键盘的捕获.
     * @param dialog
     */
    public static void showDialogImmersive(Dialog dialog) {
        // The original flags are saved before show so they can be restored afterwards; the dialog
        // must already have a window.
        int flag =  dialog.getWindow().getAttributes().flags;
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        hideNavigationImmersive(dialog.getWindow().getDecorView());
        // Zeroing the flags before setFlags(flag, flag) drops FLAG_NOT_FOCUSABLE and anything else
        // added meanwhile, leaving exactly the saved set.
        dialog.getWindow().getAttributes().flags = 0;
        dialog.getWindow().setFlags(flag, flag);
    }


    /**
     * 设置或取消Dialog的沉浸式
     * @param dialog
     * @param isImmersive
     */
    public static void setDialogImmersive(Dialog dialog, boolean isImmersive) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (isImmersive) {
            // 设置 FLAG_NOT_FOCUSABLE(使Dialog 不接受键盘的输入)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // 设置沉浸式
            hideNavigationImmersive(window.getDecorView());
        } else {
            // Turning immersion off only restores focusability; the system UI flags set earlier
            // stay on the decor view.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }
    }


    /**
     * 判断当前界面是否存在状态栏(顶部那一条)
     * @param context
     * @return
     */
    public static boolean hasStatusBar(Context context) {
        if(!(context instanceof Activity)) {
            return false;
        }
        Window window = ((Activity) context).getWindow();
        // Any activity without FLAG_FULLSCREEN counts, even if the bar is hidden through system UI
        // flags.
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)== 0;
    }


    /**
     * 为界面添加 FLAG_TRANSLUCENT_STATUS 标志
     *
     * @param activity
     */
    public static void recoverJumpScreenError(Activity activity){
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }


    public static int getStatusBarHeight(){
        Context context =  ApplicationGetter.get();
        // Looks up the framework dimension by name; if the platform lacks it, getIdentifier gives
        // 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        return  statusBarHeight;
    }


    /**
     * Returns 0 for non-activity contexts and fullscreen windows, otherwise the framework
     * status-bar height.
     */
    public static int getStatusBarHeight(Context context){
        if (hasStatusBar(context)) {
            return getStatusBarHeight();
        } else {
            return 0;
        }
    }


    /**
     * 全局状态栏设置, 使状态栏透明, 并为顶部的父布局设置
     * android:clipToPadding="true"
     * android:fitsSystemWindows="true"
     */
    public static void initStatusBar(Activity activity){

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The spacer view below takes the status bar's height and is added to the decor view with
        // a transparent background.
        int statusBarHeight = getStatusBarHeight();
        View rectView = new View(activity);

        LinearLayout.LayoutParams rect = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        rectView.setLayoutParams(rect);
        rectView.setBackgroundColor(Color.TRANSPARENT);

        //获取到状态栏的父布局，用来添加假的状态栏
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        contentView.addView(rectView);

        //最顶部的父布局
        ViewGroup parentLay = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        parentLay.setFitsSystemWindows(true);
        parentLay.setClipToPadding(true);
    }


    /**
     * 获取系统界面显示状态信息, 可能包含导航栏(HIDE_NAVIGATION SHOW_NAVIGATION)
     * , 虚拟键盘(KEYBOARD_HIDDEN KEYBOARD_NOHIDDEN KEYBOARD_SOFT_SHOWN)以及全屏界面
     * , 返回-1即失败
     * @param context
     * @return
     */
    public static int getSystemUiVisibility(Context context) {
        // -1 signals failure; setSystemUiVisibility ignores negative values, so passing this
        // result back does nothing.
        if (context == null || !(context instanceof Activity)) {
            return -1;
        }
        return getSystemUiVisibility(((Activity) context).getWindow());
    }


    /**
     * 返回当前导航栏显隐状态, 若界面为null或者未同时带有隐藏导航栏与全屏标识, 则表示导航栏显示
     *
     * @param activity
     * @return
     */
    public static boolean isShowingNavigation(Activity activity) {
        if (activity == null) {
            return true;
        }
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        int hideVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Only both bits together mean hidden, e.g. HIDE_NAVIGATION alone still reports the bar as
        // showing.
        return ((visibility & hideVisibility) != hideVisibility);
    }


    /**
     * 获取系统界面显示状态信息, 可能包含导航栏(HIDE_NAVIGATION SHOW_NAVIGATION)
     * , 虚拟键盘(KEYBOARD_HIDDEN KEYBOARD_NOHIDDEN KEYBOARD_SOFT_SHOWN)以及全屏界面
     * @param window
     * @return
     */
    public static int getSystemUiVisibility(Window window) {
        if (window == null) {
            return -1;
        }
        return window.getDecorView().getSystemUiVisibility();
    }


    /**
     * 设置系统界面状态(导航栏显隐), 此方法不适用在Service
     * @param context
     * @param uiVisibility
     */
    public static void setSystemUiVisibility(Context context, int uiVisibility) {
        if (context == null || !(context instanceof Activity)) {
            return ;
        }
        setSystemUiVisibility(((Activity) context).getWindow(), uiVisibility);
    }


    /**
     * 设置系统界面状态
     * @param window
     * @param uiVisibility
     */
    public static void setSystemUiVisibility(Window window, int uiVisibility) {
        if (window == null) {
            return ;
        }
        // Negative values, including the -1 failure result of getSystemUiVisibility, are ignored.
        if (uiVisibility < 0) {
            return ;
        }
        window.getDecorView().setSystemUiVisibility(uiVisibility);
    }


    /**
     * 透明状态栏, 初始化全面屏
     * @param activity activity
     */
    public static void transparentNavigation(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Lets content lay out under the status bar, which is then made transparent; the
        // navigation bar stays visible.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }


    /**
     * 恢复成显示状态栏/导航栏
     * @param activity activity
     */
    public static void showNavigation(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every system UI flag, including the
        // immersive and layout ones.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }


    /**
     * 隐藏导航栏与状态栏
     * @param activity activity
     */
    public static void hideNavigation(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // 使导航栏与状态栏消失
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Without an IMMERSIVE flag the system clears these flags on the next user touch, so the
        // bars come back.
        decorView.setSystemUiVisibility(uiOptions);

    }


    /**
     * 功  能：设置全屏的隐藏导航栏,状态栏
     */
    public static void hideNavigationImmersive(Activity activity){
        View decorView = activity.getWindow().getDecorView();
        hideNavigationImmersive(decorView);
    }


    /**
     * 功  能：设置全屏的隐藏导航栏,状态栏(沉浸式)
     * 参  数：@param view
     * 返回值：void
     */
    public static void hideNavigationImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // The layout flags keep content laid out as if the bars were hidden, so it does not jump
        // when swiped-in bars appear over it; with IMMERSIVE_STICKY the bars hide again on their
        // own.
        view.setSystemUiVisibility(uiOptions);
    }


    /**
     * 获取手机系统的底部 虚拟按键的高度  (该静态方法无法判断虚拟导航栏是否显示)
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // A missing resource gives identifier 0, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);

        return height;
    }


    /**
     * Maps each client listener to the layout listener registered for it, holding the client only
     * weakly as a key.
     */
    private static WeakHashMap<OnNavigationBarListener, ViewTreeObserver.OnGlobalLayoutListener> onNavigationBarListenerMap = new WeakHashMap<>();
    private static class NavigationGlobalLayoutListener implements
            ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Starts at -1 so the first layout after registration always reports a state.
         */
        private int visibility = -1;
        /**
         * The decor view is held weakly so a registered listener does not keep it alive; once it
         * is collected, callbacks stop.
         */
        private WeakReference<View> decorViewRef;
        private OnNavigationBarListener l;

        public NavigationGlobalLayoutListener(View decorView, OnNavigationBarListener l) {
            this.decorViewRef = new WeakReference<>(decorView);
            this.l = l;
        }

        @Override
        public void onGlobalLayout() {
            if (decorViewRef.get() == null) {
                return;
            }
            View decorView = decorViewRef.get();
            int visibilityNow = decorView.getSystemUiVisibility();
            // Reports only on change: going from 0 to HIDE_NAVIGATION|FULLSCREEN gives one false
            // call, and further layouts with the same flags give none.
            if (visibility != visibilityNow) {
                visibility = visibilityNow;
                if ((visibilityNow & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) >0) {
                    l.onNavigationBarShow(false);
                }else {
                    l.onNavigationBarShow(true);
                }
            }
        }
    }


    public static void addNavigationBarListener(Activity  activity, OnNavigationBarListener l) {
        if (activity == null || l == null) {
            return;
        }

        View decorView = activity.getWindow().getDecorView();
        NavigationGlobalLayoutListener onGlobalLayoutListener = new NavigationGlobalLayoutListener(decorView, l);

        // Registering the same client again replaces its map entry, so removeNavigationBarListener
        // then finds only the latest wrapper.
        onNavigationBarListenerMap.put(l, onGlobalLayoutListener);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public static void removeNavigationBarListener(Activity  activity, OnNavigationBarListener l) {
        if (activity == null || l == null) {
            return;
        }
        // Must be called with the activity whose decor view the listener was added to, since
        // removal goes through that view's observer.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = onNavigationBarListenerMap.remove(l);

        if (onGlobalLayoutListener != null) {
            View decorView = activity.getWindow().getDecorView();
            try {
                // An observer that is no longer alive makes removal throw IllegalStateException,
                // which is printed and ignored.
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @description 获取系统手型设置
     */
    public static boolean isNavigationBarStyleHand() {
        try {
            // True only when the system setting holds 1; a missing setting reads as 2 and any
            // exception as false.
            return Settings.System.getInt(ApplicationGetter.get().getContentResolver(), "noah_navi_mode_value", 2) == 1;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
