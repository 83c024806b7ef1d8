/*
 * Ties a PenWriterView's pen picker to the lifecycle of the activity whose class name matches the
 * view's context. register adds this object once as an application-wide callback. Starting or
 * resuming the matching activity binds the picker proxy's service and, when the view is
 * pen-pickable, shows the button and passes the current pen. Pausing unbinds and dismisses the
 * picker and its button, and destroying the matching activity unregisters. Each callback first
 * fetches the weakly held view and returns quietly if it is gone.
 */
package com.dortevio.penwriterlib.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dortevio.penwriterlib.PenWriterView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class PenWriterViewActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "dortevio.PenWriterViewActivityLifecycle";

    /**
     * Weak, so the application's callback list does not keep the view, and through it its
     * activity, reachable.
     */
    private Reference<PenWriterView> penWriterViewRef;

    /**
     * Blocks double registration; only unregister clears it.
     */
    private boolean isRegister;

    public PenWriterViewActivityLifecycle(PenWriterView penWriterView) {
        this.penWriterViewRef = new WeakReference<>(penWriterView);
    }

    public void register() {
        if (isRegister) {
            return;
        }

        // Returns without registering, leaving isRegister false, when the view has already been
        // collected.
        Application app = getApplication();
        if (app == null) {
            return;
        }

        isRegister = true;

        app.registerActivityLifecycleCallbacks(this);
    }

    public void unregister(Activity activity) {
        Application app = getApplication();
        if (app == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        // Destroy events of other activities leave the callbacks registered.
        if (!isMyActivity(activity)) {
            return;
        }

        isRegister = false;

        app.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.v(TAG, "onActivityCreated, activity = " + activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        PenWriterView penWriterView = penWriterViewRef.get();
        if (penWriterView == null) {
            return;
        }

        Context myContext = penWriterView.getContext();
        if (myContext == null) {
            return;
        }

        Log.v(TAG, "onActivityStarted," +
                " isPenPickable = " + penWriterView.isPenPickable() +
                "; activity = " + activity +
                "; penWriterView = " + penWriterView);

        // Logging comes before this filter, so every activity's start is logged, but only the
        // matching one affects the picker.
        if (!isMyActivity(activity)) {
            return;
        }

        penWriterView.getPenPickerProxy().bindService(myContext);

        if (penWriterView.isPenPickable()) {
            penWriterView.getPenPickerProxy().showButton();
            penWriterView.getPenPickerProxy().getPen(penWriterView.getPen());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PenWriterView penWriterView = penWriterViewRef.get();
        if (penWriterView == null) {
            return;
        }

        Context myContext = penWriterView.getContext();
        if (myContext == null) {
            return;
        }

        Log.v(TAG, "onActivityResumed," +
                " isPenPickable = " + penWriterView.isPenPickable() +
                "; activity = " + activity +
                "; penWriterView = " + penWriterView);

        if (!isMyActivity(activity)) {
            return;
        }

        penWriterView.getPenPickerProxy().bindService(myContext);

        if (penWriterView.isPenPickable()) {
            penWriterView.getPenPickerProxy().showButton();
            penWriterView.getPenPickerProxy().getPen(penWriterView.getPen());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PenWriterView penWriterView = penWriterViewRef.get();
        if (penWriterView == null) {
            return;
        }

        Context myContext = penWriterView.getContext();
        if (myContext == null) {
            return;
        }

        Log.v(TAG, "onActivityPaused; activity = " + activity);

        if (!isMyActivity(activity)) {
            return;
        }

        penWriterView.getPenPickerProxy().unbindService(myContext);

        penWriterView.dismissPenPicker();
        penWriterView.getPenPickerProxy().dismissButton();
    }

    /**
     * Stopping and saving state change nothing; only pause undoes what start and resume set up.
     */
    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        unregister(activity);
    }

    private boolean isMyActivity(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (activity.getClass().getName().equals("com.dortevio.launcher.Launcher")) {//过滤掉launcher
            return false;
        }

        Context myContext = getMyContext();
        if (myContext == null) {
            return false;
        }

        // Compares class names, not instances, so any activity of the same class as the view's
        // context matches.
        if (activity.getClass().getName().equals(myContext.getClass().getName())) {
            return true;
        }

        return false;
    }

    private Context getMyContext() {
        if (penWriterViewRef.get() == null) {
            return null;
        }

        return penWriterViewRef.get().getContext();
    }

    private Application getApplication() {
        if (penWriterViewRef.get() == null) {
            return null;
        }

        // Casts the application context to Application, which register and unregister need for the
        // callback calls.
        return (Application) penWriterViewRef.get().getContext().getApplicationContext();
    }
}
