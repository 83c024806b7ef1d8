/*
 * Keeps one shared record of whether the cast floating button should show and which activity it
 * returns to, and makes FloatingService match that record. A screen calls register to hook a
 * PlayerCastActivityLifeCycle into the Application's activity callbacks, and later passes that
 * same object to unregister. While casting is in control state, the callbacks decide on start or
 * stop whether the button should appear, through showFloatBtn. showFloatBtn saves the launching
 * activity's Intent and class name in PlayerCastManger before starting the service, and
 * hideFloatBtn clears the flag and starts the service again so it hides the view. A static weak
 * reference to the last started registered activity is shared by all callback objects.
 */
package com.dortevio.playercast.ui.floating;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortevio.player.util.ApplicationGetter;
import com.dortevio.player.util.ContextUtil;
import com.dortevio.playercast.entity.PlayerCastState;
import com.dortevio.playercast.manager.PlayerCastManger;
import com.dortevio.teachingvideo.utils.PlayerLog;

import java.lang.ref.WeakReference;

public class FloatingManager {

    public static final String INTENT_KEY_PLAYERCAST_FLOAT_VIEW = "isPlayerCastFloatView";

    /**
     * showFloatBtn stores one of these in floatViewType; TYPE_CUSTOM is used when the started
     * activity asks for the button through its showPlayerCastFloatView extra.
     */
    public static int TYPE_DEFAULT = 0;//默认
    public static int TYPE_CUSTOM = 1;//自定义
    public static int TYPE_NEXT_CLASS = 2;

    private static FloatingManager mInstance = new FloatingManager();
    public int floatViewType = TYPE_DEFAULT;

    /**
     * Last registered activity that reached onActivityStarted, shared by every
     * PlayerCastActivityLifeCycle. It is weak so a finished activity can be collected, after which
     * it reads as null.
     */
    private static WeakReference<Activity> curActivityRef;

    public static FloatingManager getInstance() {
        return mInstance;
    }

    private FloatingManager() {
    }

    /**
     * Each call adds a new callback object to the Application. The caller must keep the returned
     * object and pass it to unregister, or its callbacks keep firing.
     */
    public PlayerCastActivityLifeCycle register(Activity activity, boolean isSingleTask) {
        PlayerCastActivityLifeCycle lifeCycle = new PlayerCastActivityLifeCycle(activity, isSingleTask);
        Application app = ApplicationGetter.get();
        app.registerActivityLifecycleCallbacks(lifeCycle);
        return lifeCycle;
    }

    public void unregister(PlayerCastActivityLifeCycle lifeCycle) {
        Application app = ApplicationGetter.get();
        app.unregisterActivityLifecycleCallbacks(lifeCycle);
    }

    public static void showFloatBtn(Activity activity) {
        showFloatBtn(activity, TYPE_DEFAULT);
    }

    public static void showFloatBtn(Activity activity, int type) {
        // State is captured only on the first show while showing is enabled, so a later call
        // cannot overwrite the saved Intent and activity name until the flag is cleared. The
        // service is started either way, so it re-reads the flag and brings the view in line.
        if (PlayerCastManger.getInstance().isShowFloatBtnEnable() && !PlayerCastManger.getInstance().isShowFloatBtn()) {
            getInstance().floatViewType = type;
            PlayerCastManger.getInstance().setShowFloatBtn(true);
            PlayerCastManger.getInstance().setIntent(activity.getIntent());
            PlayerCastManger.getInstance().setIntentActivityName(activity.getComponentName().getClassName());
        }
        Intent intent = new Intent(activity, FloatingService.class);
        activity.startService(intent);
    }

    public static void hideFloatBtn(Activity activity) {
        // The service reads this flag in onStartCommand, so the flag has to be cleared before the
        // start request for the view to be hidden.
        PlayerCastManger.getInstance().setShowFloatBtn(false);
        Intent intent1 = new Intent(activity, FloatingService.class);
        activity.startService(intent1);
    }

    /**
     * 更新悬浮窗所保存Intent中对应课程的详情类型
     */
    public static void setCourseDetailType(int courseId, int detailType) {
        if (PlayerCastManger.getInstance().getIntent() == null) {
            return;
        }
        // A missing extra reads as -1. Example: the saved Intent has COURSE_ID 42, and calling
        // with 42 and 3 writes COURSE_DETAIL_TYPE 3 into it for the next relaunch from the button,
        // while any other id leaves it unchanged.
        int floatViewCourseId = PlayerCastManger.getInstance().getIntent().getIntExtra("COURSE_ID", -1);
        if (courseId == floatViewCourseId) {
            PlayerCastManger.getInstance().getIntent().putExtra("COURSE_DETAIL_TYPE", detailType);
        }
    }


    public static class PlayerCastActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

        private WeakReference<Activity> activityRef;
        private final boolean isSingleTask;

        /**
         * Non-activity arguments are rejected before being stored, so getActivity returns either
         * the activity passed here or null.
         */
        PlayerCastActivityLifeCycle(Activity activity, boolean isSingleTask) {
            this.isSingleTask = isSingleTask;
            if (!ContextUtil.isActivity(activity)) {
                throw new IllegalStateException("context should be Activity");
            }
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            getActivity();
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Callbacks fire for every activity in the app, so the steps below act only for the
            // activity this object was registered with.
            if (getActivity() != activity) {
                return;
            }
            if (isSingleTask) {
                // These are the exact pair of flags FloatingService checks before it adds
                // CLEAR_TOP when relaunching the saved Intent.
                activity.getIntent().addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            //投屏控制状态 ,将悬浮按钮展示
            if (PlayerCastManger.getInstance().getCastState() == PlayerCastState.CAST_CONTROL) {
                // getCurActivity still holds the previously started registered activity here,
                // because curActivityRef is replaced only at the end. Moving to a different
                // activity class shows the button for the old activity, unless the new one was
                // itself opened from the button.
                if (getCurActivity() != null && !getCurActivity().getClass().equals(activity.getClass())) {
                    if (!activity.getIntent().getBooleanExtra("isPlayerCastFloatView", false)) {
                        PlayerLog.d("显示悬浮窗2");
                        showFloatBtn(getCurActivity());
                    }
                } else {
                    if (!PlayerCastManger.getInstance().isShowFloatBtn()) {
                        if (activity.getIntent().getBooleanExtra("showPlayerCastFloatView", false)) {
                            PlayerLog.d("显示悬浮窗3");
                            showFloatBtn(getCurActivity() != null ? getCurActivity() : activity, TYPE_CUSTOM);
                        } else {
                            // Remembers this instance so that onActivityStopped shows the button
                            // when it leaves the screen.
                            PlayerCastManger.getInstance().setActivityHashCode(activity.hashCode());
                        }
                    }

                }
            }
            // Set after the checks above, so those checks compare against the previous activity.
            curActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (getActivity() != activity) return;
            if (getCurActivity() == null) {
                return;
            }

            PlayerLog.d("activity.hashCode():" + activity.hashCode());
            // The button is shown on stop only for the instance whose hash was stored in
            // onActivityStarted, and only while still in control state.
            if (activity.hashCode() == PlayerCastManger.getInstance().getActivityHashCode() && PlayerCastManger.getInstance().getCastState() == PlayerCastState.CAST_CONTROL) {
                PlayerLog.d("显示悬浮窗1");
                showFloatBtn(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (getActivity() != activity) return;
            if (activity == null) {
                return;
            }
            ActivityManager mAm = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName componentName = null;
            try {
                // The play activity is marked finished when a different activity is on top of the
                // running task at destroy time. If the lookup throws, for example on an empty task
                // list, the flag is set to false instead.
                componentName = mAm.getRunningTasks(1).get(0).topActivity;
                String topActivityClassName = componentName.getClassName();
                ComponentName finish = activity.getComponentName();
                String finishActivityClassName = finish.getClassName();
                PlayerCastManger.getInstance().
                        setFinishPlayActivity((topActivityClassName.equals(finishActivityClassName)) ? false : true);
            } catch (Exception e) {
                e.printStackTrace();
                PlayerCastManger.getInstance().
                        setFinishPlayActivity(false);
            }
        }

        private Activity getActivity() {
            if (activityRef == null || activityRef.get() == null) {
                return null;
            }
            return activityRef.get();
        }

        private Activity getCurActivity() {
            if (curActivityRef == null || curActivityRef.get() == null) {
                return null;
            }
            return curActivityRef.get();
        }
    }

}
