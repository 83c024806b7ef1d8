/*
 * Holds process-wide image filter parameters in static fields and lets callers set them by config
 * key. setFilterParam sends each GTXKey.FILTER config key to a private setter and treats -1 as a
 * request for the default for most keys. The setters clamp contrast, brightness and the enhance
 * values into fixed ranges before storing them. resetDefaults restores the defaults, and the
 * public getters expose the current values.
 */
package cn.quavero.gtx.common;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.util.Logger;

public class ImageFilterConfig {
    /**
     * These two are public and not final, so code can write them directly and bypass
     * setFilterParam; neither has a range check.
     */
    public static int wordEnhanceC = 30;  // 描边
    public static int wordEnhanceWidth = 1;    // 描边宽度

    /**
     * Contrast, brightness and the two enhance values start at the same numbers that
     * setFilterParam substitutes for -1. resetDefaults therefore brings these four back to their
     * starting state.
     */
    private static float contrast = 1F;    // 对比度
    private static float brightness = 0F;  // 亮度
    private static float graphicContrast = 2.8F;  // 图片模式 图片对比度
    private static float graphicBrightness = 0F;  // 图片模式 图片亮度
    private static int enhanceContrast = 2;
    private static int enhanceEffects = 2;

    /**
     * 设置处理的参数，值为 -1 时使用默认值
     */
    public static void setFilterParam(int config, float contrastValue) {
        // Exactly -1 selects the default, so brightness -1 stores 0, not the lower bound -1.0. Any
        // other value goes to the setter and is clamped; for example, brightness -3 becomes -1.0.
        // The two word-enhance keys have no -1 check, so -1 is stored as is. Unknown keys fall
        // through to default and change nothing.
        switch (config) {
            case GTXKey.FILTER.CONFIG_CONTRAST:
                // 1F
                setContrast(contrastValue == -1 ? 1 : contrastValue);
                Logger.logInfo("Image Filter set contrast：" + getContrast());
                break;

            case GTXKey.FILTER.CONFIG_BRIGHTNESS:
                // 0F
                setBrightness(contrastValue == -1 ? 0 : contrastValue);
                Logger.logInfo("Image Filter set brightness：" + getBrightness());
                break;

            case GTXKey.FILTER.CONFIG_ENHANCE_CONTRAST:
                // The cast truncates before the clamp to 2..5: 3.9 becomes 3, and 7 becomes 5.
                setEnhanceContrast(contrastValue == -1 ? 2 : (int) contrastValue);
                Logger.logInfo("Image Filter set enhance contrast：" + getEnhanceContrast());
                break;

            case GTXKey.FILTER.CONFIG_ENHANCE_EFFECTS:
                setEnhanceEffects(contrastValue == -1 ? 2 : (int) contrastValue);
                Logger.logInfo("Image Filter set enhance effects：" + getEnhanceEffects());
                break;

            case GTXKey.FILTER.CONFIG_WORD_ENHANCE_C:
                setWordEnhanceC((int) contrastValue);
                Logger.logInfo("Image Filter set wordEnhanceC：" + getWordEnhanceC());
                break;

            case GTXKey.FILTER.CONFIG_WORD_ENHANCE_WIDTH:
                setWordEnhanceWidth((int) contrastValue);
                Logger.logInfo("Image Filter set enhance effects：" + getWordEnhanceWidth());
                break;

            case GTXKey.FILTER.CONFIG_GRAPHIC_CONTRAST:
                //对比度
                setGraphicContrast(contrastValue == -1 ? 2.8F : contrastValue);
                Logger.logInfo("Image Filter set graphic contrast：" + getGraphicContrast());
                break;

            case GTXKey.FILTER.CONFIG_GRAPHIC_BRIGHTNESS:
                //亮度
                setGraphicBrightness(contrastValue == -1 ? 0 : contrastValue);
                Logger.logInfo("Image Filter set graphic brightness：" + getGraphicBrightness());
                break;

            default:
                break;
        }
    }

    public static float getContrast() {
        return contrast;
    }

    /**
     * Clamps to 0..4; for example, 5.5 is stored as 4.0 and -0.5 as 0.0.
     */
    private static void setContrast(float contrast) {
        if (contrast < 0.0F) {
            contrast = 0.0F;
        }

        if (contrast > 4.0) {
            contrast = 4.0F;
        }

        ImageFilterConfig.contrast = contrast;
    }

    public static float getGraphicContrast() {
        return graphicContrast;
    }

    private static void setGraphicContrast(float graphicContrast) {
        if (graphicContrast < 0.0F) {
            graphicContrast = 0.0F;
        }

        if (graphicContrast > 4.0) {
            graphicContrast = 4.0F;
        }

        ImageFilterConfig.graphicContrast = graphicContrast;
    }

    public static float getBrightness() {
        return brightness;
    }

    /**
     * Clamps to -1..1; for example, 1.7 is stored as 1.0.
     */
    private static void setBrightness(float brightness) {
        if (brightness < -1.0F) {
            brightness = -1.0F;
        }

        if (brightness > 1.0) {
            brightness = 1.0F;
        }

        ImageFilterConfig.brightness = brightness;
    }

    private static void setWordEnhanceC(int wordEnhanceC) {
        ImageFilterConfig.wordEnhanceC = wordEnhanceC;
    }

    /**
     * Private, so only the log lines in setFilterParam use it.
     */
    private static int getWordEnhanceC() {
        return wordEnhanceC;
    }

    private static void setWordEnhanceWidth(int wordEnhanceWidth) {
        ImageFilterConfig.wordEnhanceWidth = wordEnhanceWidth;
    }

    private static int getWordEnhanceWidth() {
        return wordEnhanceWidth;
    }

    public static float getGraphicBrightness() {
        return graphicBrightness;
    }

    private static void setGraphicBrightness(float graphicBrightness) {
        if (graphicBrightness < -1.0F) {
            graphicBrightness = -1.0F;
        }

        if (graphicBrightness > 1.0) {
            graphicBrightness = 1.0F;
        }

        ImageFilterConfig.graphicBrightness = graphicBrightness;
    }

    private static void setEnhanceContrast(int enhanceContrast) {
        if (enhanceContrast < 2) {
            enhanceContrast = 2;
        }

        if (enhanceContrast > 5) {
            enhanceContrast = 5;
        }

        ImageFilterConfig.enhanceContrast = enhanceContrast;
    }

    /**
     * Clamps to 2..20: 0 becomes 2 and 25 becomes 20.
     */
    private static void setEnhanceEffects(int enhanceEffects) {
        if (enhanceEffects < 2) {
            enhanceEffects = 2;
        }

        if (enhanceEffects > 20) {
            enhanceEffects = 20;
        }

        ImageFilterConfig.enhanceEffects = enhanceEffects;
    }

    public static int getEnhanceContrast() {
        return enhanceContrast;
    }

    public static int getEnhanceEffects() {
        return enhanceEffects;
    }

    /**
     * 重置为默认参数
     */
    public static void resetDefaults() {
        // -1 表示使用默认值
        setFilterParam(GTXKey.FILTER.CONFIG_CONTRAST, -1);
        setFilterParam(GTXKey.FILTER.CONFIG_BRIGHTNESS, -1);
        setFilterParam(GTXKey.FILTER.CONFIG_ENHANCE_CONTRAST, -1);
        setFilterParam(GTXKey.FILTER.CONFIG_ENHANCE_EFFECTS, -1);
        // The graphic values go through GTX.setImageFilterParam rather than setFilterParam. This
        // reset leaves wordEnhanceC and wordEnhanceWidth unchanged.
        GTX.setImageFilterParam(GTXKey.FILTER.CONFIG_GRAPHIC_CONTRAST, -1);
        GTX.setImageFilterParam(GTXKey.FILTER.CONFIG_GRAPHIC_BRIGHTNESS, -1);
    }


}
