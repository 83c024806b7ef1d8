/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize, JitPack only, not on Maven Central): rescales
 * an activity's display metrics so that the design size (in dp) fills the screen width or height.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.internal.CustomAdapt;

public final class AutoSize {

    public static void checkAndInit(Application application) {
        if (AutoSizeConfig.getInstance().getApplication() == null) {
            AutoSizeConfig.getInstance().init(application);
        }
    }

    public static void initCompatMultiProcess(Context context) {
        if (context.getApplicationContext() instanceof Application) {
            checkAndInit((Application) context.getApplicationContext());
        }
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        autoConvertDensity(activity, config.isBaseOnWidth() ? config.getDesignWidthInDp()
                : config.getDesignHeightInDp(), config.isBaseOnWidth());
    }

    public static void autoConvertDensityOfCustomAdapt(Activity activity, CustomAdapt customAdapt) {
        autoConvertDensity(activity, customAdapt.getSizeInDp(), customAdapt.isBaseOnWidth());
    }

    /**
     * In this stub only the activity's own display metrics change; the real AutoSize also rescales
     * the application's display metrics, so views built from the application context would keep
     * their old density here.
     */
    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        if (activity == null || activity instanceof CancelAdapt
                || AutoSizeConfig.getInstance().getExternalAdaptManager().isCancelAdapt(activity.getClass())) {
            return;
        }
        convert(activity.getResources().getDisplayMetrics(), sizeInDp, isBaseOnWidth);
    }

    static void convert(DisplayMetrics metrics, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        int screenSize = isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        if (sizeInDp <= 0 || screenSize <= 0) {
            return;
        }
        float density = screenSize / sizeInDp;
        float fontRatio = config.isExcludeFontScale() || metrics.density == 0 ? 1f
                : metrics.scaledDensity / metrics.density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontRatio;
    }
}
