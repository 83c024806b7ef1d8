/*
 * Pen styles are numbered 1 to 5 as plain ids, not bit flags, so a pen holds exactly one style.
 * Dealer maps an id to the matching style instance and lists the ids; PenPaint asks it for a style
 * when switching, and each style reports which effects it accepts.
 */
package com.dortevio.penwriterlib.pen.common;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.style.BrushPen;
import com.dortevio.penwriterlib.pen.style.FlourescentPen;
import com.dortevio.penwriterlib.pen.style.FountainPen;
import com.dortevio.penwriterlib.pen.style.OilPen;
import com.dortevio.penwriterlib.pen.style.Pencil;

import java.util.List;

/**
 * 描述: 笔风格接口.
 */
public interface IPenStyle {

    /**
     * 钢笔 .
     */
    int FOUNTAIN_PEN = 0x00001;

    /**
     * 铅笔.
     */
    int PENCIL = 0x00002;

    /**
     * 毛笔.
     */
    int BRUSH_PEN = 0x00003;

    /**
     * 油笔.
     */
    int OIL_PEN = 0x00004;

    /**
     * 荧光笔.
     */
    int FLUORESCENT_PEN = 0x00005;

    /**
     * 获取笔特征风格ID.
     * @return 风格ID
     * @see #FOUNTAIN_PEN
     * @see #PENCIL
     * @see #BRUSH_PEN
     * @see #OIL_PEN
     * @see #FLUORESCENT_PEN
     */
    int getStyleId();

    /**
     * 设置笔的风格
     * @param pen  笔.
     */
    void setPen(PenPaint pen);

    /**
     * 笔的最小粗细.
     * @return 笔的最小粗细.
     */
    float getMinThickness();

    /**
     * 笔的最大粗细.
     * @return 笔的最大粗细.
     */
    float getMaxThickness();

    /**
     * 颜色发生改变 通知.
     * @param pen  笔.
     */
    void onColorChanged(PenPaint pen);

    /**
     * 宽度发生改变.
     * @param pen  笔.
     */
    void onThicknessChanged(PenPaint pen);

    /**
     * 获取真正的颜色.
     * @param colorArgb  色值 argb
     * @return 真正的颜色.
     */
    int getColor(int colorArgb);

    /**
     * 获取设定的原始颜色值.
     * @param colorArgb  色值 argb
     * @return 原始颜色值.
     */
    int getOriginColor(int colorArgb);

    /**
     * 获取可用的笔效果列表.
     * @return 可用的笔效果列表
     */
    List<IPenEffect> getEnableEffects();

    class Dealer {

        /**
         * Ids come back in ascending order, in a new array per call, so callers may change it
         * freely.
         */
        public static Integer[] getStyleIdArr() {
            return new Integer[]{
                    IPenStyle.FOUNTAIN_PEN,
                    IPenStyle.PENCIL,
                    IPenStyle.BRUSH_PEN,
                    IPenStyle.OIL_PEN,
                    IPenStyle.FLUORESCENT_PEN};
        }

        /**
         * The fountain pen, which PenPaint's style field also starts with.
         */
        public static IPenStyle getDefaultStyle() {
            return FountainPen.getInstance();
        }

        /**
         * Unknown ids give null; PenPaint.setPenStyle relies on that to ignore the request.
         */
        public static IPenStyle getPenStyle(int styleId) {
            IPenStyle returnStyle = null;
            switch (styleId) {
                case FOUNTAIN_PEN:
                    returnStyle = FountainPen.getInstance();
                    break;
                case PENCIL:
                    returnStyle = Pencil.getInstance();
                    break;
                case BRUSH_PEN:
                    returnStyle = BrushPen.getInstance();
                    break;
                case OIL_PEN:
                    returnStyle = OilPen.getInstance();
                    break;
                case FLUORESCENT_PEN:
                    returnStyle = FlourescentPen.getInstance();
                    break;
                default:
                    break;
            }
            return returnStyle;
        }

        /**
         * Instance method, unlike the others, so it needs a Dealer object; an unknown id falls
         * back to the default style instead of null, so id 9 returns the fountain pen's effect
         * list.
         */
        public List<IPenEffect> getEnablePenEffectList(int penStyle) {
            IPenStyle returnObj = getPenStyle(penStyle);
            if (returnObj == null) {
                returnObj = getDefaultStyle();
            }
            // 注意, 根据不同的风格只有部分的效果可用.
            return returnObj.getEnableEffects();
        }
    }
}
