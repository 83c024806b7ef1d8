/*
 * Opens screens of the clock app through intents whose action is one of three fixed strings,
 * passing an optional subject or task id as extras. Launch failures are caught and printed, and
 * only the calendar jump reports success as a boolean.
 */
package com.dortevio.clocklib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dortevio.noahmessenger.util.ApplicationGetter;

public class ClockJump {
    /**
     * 计划主页
     */
    private static final String CLOCK_MAIN = "com.dortevio.studyplan.view.myplan.planMainActivity";
    /**
     * 制定计划页面
     */
    private static final String CLOCK_ALTER_PLAN = "com.dortevio.studyplan.view.addplan.formulatePlan";

    /**
     * 日历记录页
     */
    private static final String CLOCK_CALENDAR = "com.dortevio.studyplan.view.calendar.plancalendar";
    /** --------- 跳转到计划主页 */
    public static void jumpMain(Context context) {
        jumpMain(context, null);
    }
    public static void jumpMain(Context context, String subject) {
        jumpMain(context, subject, false);
    }
    public static void jumpMain(Context context, String subject, boolean isBookJustJoin) {
        Intent intent = new Intent(CLOCK_MAIN);
        if (subject != null) intent.putExtra("subject", subject);
        // The flag extra is put only when true; otherwise the key is left out entirely.
        if (isBookJustJoin) intent.putExtra("isBookJustJoin", true);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void jumpAlterPlan(Context context) {
        jumpAlterPlan(context, null);
    }
    public static void jumpAlterPlan(Context context, String subject) {
        Intent intent = new Intent(CLOCK_ALTER_PLAN);
        if (subject != null) intent.putExtra("subject", subject);
        intent.putExtra("isNextToHome", true);
        try {
            context.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /** --------- 跳转到计划记录页 */
    public static boolean jumpCalendar(String taskId) {
        return jumpCalendar(null, taskId, -1);
    }
    public static boolean jumpCalendar(Context activity, String taskId, int requestCode) {
        Intent intent = new Intent(CLOCK_CALENDAR);
        intent.putExtra("taskid", taskId);
        // With no context the application context is used, which is not an Activity and so always
        // takes the new-task branch.
        if (activity == null) activity = ApplicationGetter.get();
        try {
            // A result is requested only for a requestCode other than -1 from an Activity. Any
            // other start adds FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs to start
            // an activity.
            if (requestCode != -1 && activity instanceof Activity) {
                ((Activity)activity).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
