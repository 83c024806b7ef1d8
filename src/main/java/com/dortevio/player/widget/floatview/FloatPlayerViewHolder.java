/*
 * Caches one PlayerFloatWindow per Context in a WeakHashMap whose keys and values are both weakly
 * held, so a window can be collected with its activity or once nothing else references it.
 * getFloatWindow creates and caches a window on first use, while getFloatWindowFromCache only
 * looks one up. A static initializer registers an application-wide activity lifecycle callback
 * that pauses the cached window's video whenever its activity pauses.
 */
package com.dortevio.player.widget.floatview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dortevio.player.util.ApplicationGetter;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 用于持有PlayerFloatWindow
 */
public class FloatPlayerViewHolder {

	private static WeakHashMap<Context, WeakReference<PlayerFloatWindow>> floatPlayerMap = new WeakHashMap<>();

	private static MyLifeCallbacks lifecycleCallbacks;

    static {
        // Runs on the class's first use and needs ApplicationGetter to supply the Application by
        // then.
        registerActivityRecycle();
    }

    /**
     * 注册Activity的生命周期监听
     */
    public static void registerActivityRecycle() {
        // Unregistering any earlier callback first keeps repeated calls from stacking several
        // registrations.
        if (lifecycleCallbacks != null)
            ApplicationGetter.get().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

        lifecycleCallbacks = new MyLifeCallbacks();
        ApplicationGetter.get().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

	public static PlayerFloatWindow getFloatWindow(Context context) {
		if (context == null)
			return null;

		PlayerFloatWindow instance = getFloatWindowFromCache(context);
		if (instance == null) {
			// Double-checked creation: the second lookup under the class lock stops two threads
			// that both missed the cache from each building a window for the same Context.
			synchronized (PlayerFloatWindow.class) {
				instance = getFloatWindowFromCache(context);
				if (instance == null) {
					instance = new PlayerFloatWindow(context);
					floatPlayerMap.put(context, new WeakReference<>(instance));
				}
			}
		}

		return instance;
	}

    public static PlayerFloatWindow getFloatWindowFromCache(Context context) {
        if (context == null)
            return null;

		WeakReference<PlayerFloatWindow> ref = floatPlayerMap.get(context);
		if (ref == null) {
			return null;
		}
        // Null both when the Context has no entry and when the weakly held window has already been
        // collected, in which case getFloatWindow builds a new one.
        return ref.get();
	}

    private static class MyLifeCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            // 当某个Activity 界面暂停时，需要暂停播放
            // 但是也有可能此activity没有浮层，所以此处要查找
            PlayerFloatWindow playerFloat = FloatPlayerViewHolder.getFloatWindowFromCache(activity);
            // A paused activity with no float window is ignored.
            if (playerFloat != null) {
                playerFloat.getVideoView().pause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
