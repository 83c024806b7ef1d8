/*
 * Converts between dp and px either with a Resources object's display density or with the density
 * that AndroidAutoSize targets. That target density is derived from the configured screen size and
 * the design size in dp along the base axis.
 */
package com.dortevio.util;

import android.content.Context;
import android.content.res.Resources;

import me.jessyan.autosize.AutoSizeConfig;

public class DipUtil {

    /**
     * @param res
     * @param px
     *            函数需要px值来计算
     */
    public static int px2dp(Resources res, int px) {

        final float targetDensity = res.getDisplayMetrics().density;
        // A zero density would make the division infinite, so the px value is returned unchanged.
        if(targetDensity==0) return px;
        return Math.round(px / targetDensity);
    }

    public static int px2dp(int px) {
        float targetDensity = getTargetDensity();
        if(targetDensity==0) return px;
        return Math.round(px/targetDensity);

    }

    /**
     * @param context
     * @param dipValue
     *            函数需要dp值来转换，不能乱写dp值，否则计算的px与你的设计值有差异
     */
    public static int dp2px(Context context, float dipValue) {
        return dp2px(context.getResources(), dipValue);
    }

    /**
     * @param res
     * @param dipValue
     *            函数需要dp值来转换，不能乱写dp值，否则计算的px与你的设计值有差异
     */
    public static int dp2px(Resources res, float dipValue) {
        final float scale = res.getDisplayMetrics().density;
        // Rounds to the nearest px: 10.5 dp at density 2.0 gives 21, and 0.3 dp at density 1.0
        // gives 0.
        return Math.round(dipValue * scale);
    }

    public static int dp2px(float dipValue) {
        float targetDensity = getTargetDensity();
        return Math.round(dipValue * targetDensity);
    }

    /**
     * For example, a screen width of 1920 and a design width of 1280 give 1.5, so dp2px(10f) is 15
     * and px2dp(15) is 10.
     */
    public static float getTargetDensity() {
        float targetDensity;
        if(AutoSizeConfig.getInstance().isBaseOnWidth()){ //宽度为基准
                float sizeInDp;
                try{
                    sizeInDp = AutoSizeConfig.getInstance().getDesignWidthInDp();
                }catch (Exception e){
                    // These fallback design sizes are used only when the getter throws: 1280 for
                    // width here, or 800 for height below.
                    sizeInDp=1280;
                    e.printStackTrace();
                }
                targetDensity = AutoSizeConfig.getInstance().getScreenWidth() / sizeInDp;
            }else {//高度为基准
                float sizeInDp;
                try{
                    sizeInDp = AutoSizeConfig.getInstance().getDesignHeightInDp();
                }catch (Exception e){
                    sizeInDp=800;
                    e.printStackTrace();
                }
                targetDensity = AutoSizeConfig.getInstance().getScreenHeight() / sizeInDp;
            }
        return targetDensity;
    }
}
