/*
 * Answers device questions for the player: model checks by case-insensitive substring match
 * against Build.MODEL, a device id with a fixed fallback, and screen sizes fixed once when the
 * class loads. The static block orders width and height by isVerticalBig, then adds the
 * navigation-bar height from NavigationBarUtil unless its hand-style setting is on.
 * getScreenHeight(Context) can add that height again for an activity whose navigation is hidden.
 */
package com.dortevio.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.teachingvideo.utils.PlayerLog;

public class HardwareUtil {

    /**
     * Stores the shorter screen side in dp, e.g. 1080 px at density 3.0 gives 360; a zero density
     * leaves the old value.
     */
    public static boolean init() {
        // 获取界面宽度dp
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        float _density = dm.density;
        float w = dm.widthPixels;
        float h = dm.heightPixels;
        if (_density!=0) {
            mWidthDp = (int) (Math.min(w, h) / _density);
        }
        return true;
    }

    public static boolean isAndroid10P() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isMobilePhone() {
        return false;
    }

    public static boolean isVerticalBig() {
        return false;
    }

    public static boolean isU16() {
        return isMachineName("u16");
    }

    public static boolean isU17() {
        return isMachineName("u17");
    }

    public static boolean isU17_A() {
        if (isMachineName("u17") || isMachineName("p378")) {
            return true;
        }
        return false;
    }

    public static boolean isU19() {
        if (isMachineName("u19") || isMachineName("e18")) {
            return true;
        }
        return false;
    }

    public static boolean isU50() {
        return isMachineName("u50");
    }

    public static boolean isU51() {
        return isMachineName("u51");
    }

    public static boolean isA1() {
        return isMachineName("a1");
    }

    public static boolean isV() {
        return isV2() || isV3();
    }

    public static boolean isV2() {
        return isMachineName("v2") || isMachineName("v2c");
    }

    public static boolean isV3() {
        return isMachineName("v3");
    }

    public static boolean isU27() {
        return isMachineName("u27");
    }

    public static boolean isU26() {
        return isMachineName("u26");
    }

    public static boolean isU32() {
        return isMachineName("u32");
    }

    public static boolean isUmix6() {
        return isMachineName("umix6");
    }

    public static boolean isP717() {
        return isMachineName("p717");
    }

    public static boolean isP713() {
        return isMachineName("p713");
    }

    public static boolean isP759() {
        return isMachineName("p759");
    }

    public static boolean isCanPhoneCall() {
        // True when any of these five model checks matches.
        return isUmix6() || isU50() || isU51() || isA1() || isP717();
    }

    private static String machineName;
    /**
     * Matches by substring, so a model named xu17y passes isU17. The lowered model name is cached
     * on the first successful call; if Build.MODEL is null the exception is caught, false is
     * returned, and the lookup is retried next time.
     */
    public static boolean isMachineName(String mn) {
        if (mn == null)
            return false;

        try {
            String modelName = mn.toLowerCase();

            if (machineName == null) {
                machineName = getModelName().toLowerCase();
            }

            if (machineName.contains(modelName)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getModelName() {
        try {
            return Build.MODEL;
        } catch (Error e) {
            e.printStackTrace();
            return Build.MODEL;
        }
    }

    private static int mWidthDp;
    /**
     * Falls back to the fixed default id only when TestConstantUtil.getDevicesId throws; a null it
     * returns is passed on.
     */
    public static String getMachineId() {
        String defMachineId = "0510123456789012345";

        String id = defMachineId;
        try {
            id = TestConstantUtil.getDevicesId();
        } catch (Exception e) {
            // 有可能获取不了并抛出例外
        } catch (Error e) {
            // 这里记录错误只是为了确认此处是否有错误
            PlayerLog.e("~" + e.getMessage());
        }

        return id;
    }

    private static int SCREEN_W;

    private static int SCREEN_H;

    static {
        final int w = Resources.getSystem().getDisplayMetrics().widthPixels;
        final int h = Resources.getSystem().getDisplayMetrics().heightPixels;

        // isVerticalBig is always false, so width takes the longer side and height the shorter.
        if (isVerticalBig()) {
            SCREEN_W= Math.min(w, h);
            SCREEN_H= Math.max(w, h);
        } else {
            SCREEN_W= Math.max(w, h);
            SCREEN_H= Math.min(w, h);
        }

        // Runs on first use of the class, so ApplicationGetter.get() must return a context by
        // then. For example, a 1080x1920 display with a 96 px bar gives 1920 by 1176.
        if (!NavigationBarUtil.isNavigationBarStyleHand()) {
            SCREEN_H += NavigationBarUtil.getNavigationBarHeight(ApplicationGetter.get());
        }
    }

    /**
     * 根据设备参数获得界面宽度
     *
     * @return
     */
    public static int getScreenWidth() {
        return SCREEN_W;
    }

    /**
     * 该方法指的是 设备设计的界面尺寸高度信息, 但是真正的高度可能大于此高度, 多算的部分, 留作导航栏显示或隐藏时使用
     *
     * @return
     */
    public static int getScreenHeight() {
        return SCREEN_H;
    }

    /**
     * 根据导航栏的显隐, 返回界面真实高度值; 非Activity的context直接返回设计高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        if (!(context instanceof Activity)){
            return SCREEN_H;
        }


        Activity activity = (Activity) context;
        // 当前 导航栏显示信息
        int uiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Adds the bar height on top of SCREEN_H only while HIDE_NAVIGATION is set on this
        // activity's decor view.
        if ((uiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            return SCREEN_H + NavigationBarUtil.getNavigationBarHeight(context);
        } else {
            return SCREEN_H;
        }

    }

    public static boolean isBiggerThan2160() {
        // Compares the longer screen side, since SCREEN_W holds the longer one.
        return SCREEN_W >= 2160;
    }
}
