/*
 * Changes the status bar, the navigation bar and immersive mode of activity and dialog windows. It
 * does this by writing window flags and system UI visibility flags on their decor views, and it
 * also reports navigation bar changes to callers. Most setters replace the whole visibility value
 * instead of adding bits, so the last call wins. The static map links each caller's
 * OnNavigationBarListener to the layout listener attached for it, which is how the add and remove
 * methods work together. Both calls need the same activity, because the layout listener lives on
 * that activity's decor view observer.
 */
package com.dortevio.exam.util;

import android.annotation.SuppressLint;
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
 * 描述：导航控制<br>
 * (1)屏幕高度监听，变化时，为底部导航栏状态变化<br>
 */
@SuppressLint("NewApi")
public class NavigationBarUtil {
	
	/** 保存OnGlobalLayoutListener，在remove时，需要。 */
	private static WeakHashMap<OnNavigationBarListener, ViewTreeObserver.OnGlobalLayoutListener> onNavigationBarListenerMap = new WeakHashMap<OnNavigationBarListener, ViewTreeObserver.OnGlobalLayoutListener>();
            
	/**
	 * 底部导航条监听
	 */
	public interface OnNavigationBarListener {
		/**
		 * 导航条状态变化时
		 * @param isShowing //true，导航栏显示，false，隐藏
		 */
		public void onNavigationBarShow(boolean isShowing);
	}

	/**
	 * 恢复应用黑屏错误。<br>
	 * 本方法在进入应用第一个界面时，调用。<br>
	 * 如果设置了全屏模式，一旦在该界面中跳转到其它应用之后（跳转时，在跳转应用中点击home键，再返回时，就会出现）。<br>
	 * @param activity
	 */
	public static void recoverJumpScreenError(Activity activity){
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
	
	/**
	 * 显示弹窗，为全屏模式（应用在大屏上）。
	 * @param dialog
	 */
	public static void showDialogImmersive(Dialog dialog){
		//在show之前
		//1 保存原来的全屏模式
		int flag = dialog.getWindow().getAttributes().flags;
		//2 设置成透明全屏
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// The window is kept not focusable while it is shown and while the immersive flags go onto
		// its decor view; flag holds the window flags read before that change.
		dialog.show();
		//3 设置全屏模式
		NavigationBarUtil.hideNavigationImmersive(dialog.getWindow().getDecorView());
		//4. 还原原来的全屏模式
		dialog.getWindow().getAttributes().flags = 0;
		// Clearing the flags to 0 and then setting the saved value with itself as the mask puts
		// back exactly the flags read before show, which also drops FLAG_NOT_FOCUSABLE unless it
		// was already set.
		dialog.getWindow().setFlags(flag, flag);
	}
	
	/**
	 * 设置弹窗为全屏模式。
	 * @param dialog
	 */
	public static void setDialogImmersive(Dialog dialog, boolean isImmersive){
		if(dialog == null){
			return;
		}
		Window window = dialog.getWindow();
		// Turning immersion off only clears FLAG_NOT_FOCUSABLE; the hidden-navigation visibility
		// flags set on the decor view stay until something else writes the visibility.
		if(isImmersive){
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			NavigationBarUtil.hideNavigationImmersive(window.getDecorView());
		}else{
			window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}
			
	/**
	 * 设置状态栏透明。
	 * 
	 * @param activity
	 */
	public static void initStatusBar(Activity activity) {
		// The window goes translucent under the status bar, and a transparent spacer as tall as
		// the platform status_bar_height dimension is added to the decor view.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// getIdentifier returns 0 when the dimension is not found, and getDimensionPixelSize then
		// throws Resources.NotFoundException.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = activity.getResources().getDimensionPixelSize(resId);
		View rectView = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		rectView.setLayoutParams(params);
		rectView.setBackgroundColor(Color.TRANSPARENT);
		
		ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
		vg.addView(rectView);
		
		// Needs setContentView to have run first, because the first child of the content frame is
		// the caller's layout and getChildAt returns null without it; fitsSystemWindows pads that
		// layout below the translucent status bar.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		ViewGroup mContent = (ViewGroup) parent.getChildAt(0);
		mContent.setFitsSystemWindows(true);
		mContent.setClipToPadding(true);
	}
	
	/**
	 * 获取当前界面的可视属性值
	 * 
	 * @param context
	 * @return
	 */
	public static int getSystemUiVisibility(Context context) {
		// Returns -1 for a null or non-Activity context.
		if (context != null && context instanceof Activity) {
			return getSystemUiVisibility(((Activity) context).getWindow());
		}
		return -1;
	}
 
	/**
	 * 判断底部导航栏是否显示
	 * @param activity
	 * @return true,显示,false,隐藏
	 */
	public static boolean isShowingNavigation(Activity activity) {
		if(activity == null){
			return true;
		}
		int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
		// Reports hidden only when both bits are set, e.g. HIDE_NAVIGATION alone still gives true;
		// a null activity also gives true.
		int hideVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		if ((visibility & hideVisibility) == hideVisibility) {//全屏模式下，即在底部导航栏隐藏时。
			return false;
		}
		return true;
	}

	/**
	 * 获取当前界面的可视属性值
	 * 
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
	 * 设置当前界面的可视属性值
	 * 
	 * @param context
	 * @param value// 属性值
	 */
	public static void setSystemUiVisibility(Context context, int value) {
		if (context != null && context instanceof Activity) {
			setSystemUiVisibility(((Activity) context).getWindow(), value);
		}
	}

	/**
	 * 设置当前界面的可视属性值
	 * 
	 * @param window
	 * @param value
	 *            属性值
	 */
	public static void setSystemUiVisibility(Window window, int value) {
		if (window == null) {
			return;
		}
		// Negative values, such as the -1 the getters return when there is no window, are dropped
		// instead of written, so a value read and written back is a no-op in that case.
		if (value < 0) {
			return;
		}
		window.getDecorView().setSystemUiVisibility(value);
	}
	
	/**
	 * 设置该界面布局延伸到状态栏下，状态栏透明，并隐藏Action bar。<br>
	 * @param activity
	 */
	public static void transparentNavigation(Activity activity) {
		if(activity == null){
			return;
		}
		View decorView = activity.getWindow().getDecorView();  
		// Only LAYOUT_FULLSCREEN is set, replacing any earlier visibility flags, so content draws
		// under the status bar while the bars stay visible.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);  
		activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
		ActionBar actionBar = activity.getActionBar();
		if(actionBar != null){
			actionBar.hide();
		}
	}

	/**
	 * 显示该界面底部导航栏。
	 * @param activity
	 */
	public static void showNavigation(Activity activity) {
		if(activity == null){
			return;
		}
		Window window = activity.getWindow();
		// Writing 0 clears every visibility flag at once, including the fullscreen,
		// hidden-navigation and layout flags set by the other helpers.
		window.getDecorView().setSystemUiVisibility(0);
	}

	/**
	 * 隐藏该界面底部导航栏
	 * @param activity
	 */
	public static void hideNavigation(Activity activity) {
		if(activity == null){
			return;
		}
		View decorView = activity.getWindow().getDecorView();
		// These flags replace any earlier ones; without the IMMERSIVE flags, the framework brings
		// the navigation bar back on the user's next touch.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
	}

	/**
	 * 设置该界面为全屏模式。<br>底部导航栏不显示；点击后，底部导航栏显示，状态栏依旧隐藏。<br>
	 * @param activity
	 */
	public static void hideNavigationImmersive(Activity activity) {
		// Unlike the other Activity helpers, this one does not check for a null activity.
		View decorView = activity.getWindow().getDecorView();
		hideNavigationImmersive(decorView);
	}
	
	/**
	 * 隐藏该界面底部导航栏。<br/>
	 * 如该view为全局view，即setContentView的view，则设置全屏模式。<br/>
	 * @param view
	 */
	public static void hideNavigationImmersive(View view) {
		// LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION lay the content out as if the bars were absent,
		// so it does not resize when they reappear; IMMERSIVE_STICKY lets a swipe show the bars
		// briefly without clearing these flags.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		view.setSystemUiVisibility(uiOptions);
	}
	
	/**
	 * 获取虚拟键高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		// Reads the platform navigation_bar_height dimension, a resource value, rather than
		// measuring the screen; a missing identifier yields 0, and getDimensionPixelSize then
		// throws Resources.NotFoundException.
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		int height = resources.getDimensionPixelSize(resourceId);
		return height;
	}
	
	/**
	 * 底部导航栏监听
	 * 
	 * @param activity
	 * @param l
	 *            监听
	 */
	public static void addNavigationBarListener(Activity activity, final OnNavigationBarListener l) {
		// Null arguments register nothing.
		if(activity == null || l == null){
			return;
		}
		final View decorView = activity.getWindow().getDecorView();
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			// Holds the last visibility seen and starts at -1, so the first layout pass reports
			// the initial state; later passes call back only when the flags differ from that
			// value.
			int visibility = -1;

			@Override
			public void onGlobalLayout() {
				int visibilityNow = decorView.getSystemUiVisibility();
				if (visibility != visibilityNow) {//底部导航栏状态与之前不同
					visibility = visibilityNow;
					// Only the HIDE_NAVIGATION bit decides the answer here, whereas
					// isShowingNavigation also needs FULLSCREEN; a change in any other flag still
					// fires a callback, with an unchanged answer.
					if ((visibilityNow & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) > 0) {//全屏模式下，即在底部导航栏隐藏时。
						l.onNavigationBarShow(false);
					} else {
						l.onNavigationBarShow(true);
					}
				}
			}
		};
		// Registering the same l again replaces its entry, so only the newest layout listener can
		// be removed later, and the earlier one stays attached to the observer.
		onNavigationBarListenerMap.put(l, listener);
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}
	
	/**
	 * 移除底部导航栏监听
	 * 
	 * @param activity
	 * @param l //创建时的
	 */
	public static void removeNavigationBarListener(Activity activity, OnNavigationBarListener l) {
		if(activity == null || l == null){
			return;
		}
		// The entry is taken out of the map. Pass the same activity as at add time, since removal is from
		// its decor view; failures are only logged.
		ViewTreeObserver.OnGlobalLayoutListener listener = onNavigationBarListenerMap.remove(l);
		// A listener that was never added, or was already removed, finds no entry, and nothing
		// happens.
		if(listener != null){
			View decorView = activity.getWindow().getDecorView();
			try{
				decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
