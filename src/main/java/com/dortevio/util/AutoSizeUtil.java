/*
 * Re-applies AndroidAutoSize density scaling to an activity after a configuration change.
 * configureChange first syncs the library's cached screen width with HardwareUtil's, then hands
 * the activity to a width-based CustomAdapt whose design size is picked from the current
 * orientation. getSizeInDp makes the same orientation choice for other callers.
 */
package com.dortevio.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

public class AutoSizeUtil {

    public static void configureChange(Activity activity) {

        if (activity == null) {
            return;
        }

        // Runs before the conversion so the density is computed from HardwareUtil's fixed width
        // rather than an older value cached in AutoSizeConfig.
        recoverScreenWH();

        AutoSizeAdapter autoSizeAdapter = new AutoSizeAdapter(activity);

        AutoSize.autoConvertDensityOfCustomAdapt(activity, autoSizeAdapter);
    }

    private static void recoverScreenWH() {
        if (HardwareUtil.getScreenWidth() != AutoSizeConfig.getInstance().getScreenWidth()) {
            AutoSizeConfig.getInstance().setScreenWidth(HardwareUtil.getScreenWidth());
        }
    }

    /**
     * 获取当前方向对应的设计尺寸，单位dp
     */
    public static float getSizeInDp(Activity activity) {
        // With isVerticalBig returning false, portrait gives false ^ true = true and selects the
        // design height; landscape gives false and selects the design width.
        if (HardwareUtil.isVerticalBig() ^ OrientationUtil.isScreenPortrait(activity)) {
            return AutoSizeConfig.getInstance().getDesignHeightInDp();
        } else {
            return AutoSizeConfig.getInstance().getDesignWidthInDp();
        }
    }

    private static class AutoSizeAdapter implements CustomAdapt {

        /**
         * Weak so the adapter does not keep the activity alive; once the activity is cleared,
         * getSizeInDp falls back to the design width.
         */
        private WeakReference<Context> contextWeakRef;

        public AutoSizeAdapter(Activity activity) {
            contextWeakRef = new WeakReference<>(activity);
        }

        @Override
        public boolean isBaseOnWidth() {
            return true; //根据宽度进行适配
        }

        @Override
        public float getSizeInDp() {

            if (contextWeakRef == null || contextWeakRef.get() == null) {
                return AutoSizeConfig.getInstance().getDesignWidthInDp();
            }

            Context context = contextWeakRef.get();

            if (HardwareUtil.isVerticalBig() ^ isScreenPortrait(context)) {
                return AutoSizeConfig.getInstance().getDesignHeightInDp();
            } else {
                return AutoSizeConfig.getInstance().getDesignWidthInDp();
            }

        }


        public static boolean isScreenPortrait(Context context) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
    }
}
