/*
 * The plainest pen style. setPen only switches the paint's style id when it does not match and
 * adds no effect. Colors are returned unchanged, the thickness and color hooks do nothing, and
 * thickness is limited to the range 10 to 50.
 */
package com.dortevio.penwriterlib.pen.style;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.common.IPenEffect;
import com.dortevio.penwriterlib.pen.common.IPenStyle;

import java.util.List;

/**
 * 普通钢笔
 */
public class FountainPen implements IPenStyle {
    public static final int ID = 0x01;
    private static final String TAG = "dortevio.FountainPen";
    private static FountainPen sInstance = new FountainPen();

    public static FountainPen getInstance() {
        return sInstance;
    }

    private FountainPen() {
    }

    @Override
    public int getStyleId() {
        return ID;
    }

    @Override
    public void setPen(PenPaint pen) {
        // Nothing follows the id check, so a paint that already carries this id is left untouched.
        if (pen.getPenStyleId() != getStyleId()) {
            pen.setPenStyle(getStyleId());
        }
    }

    @Override
    public int getColor(int originColor) {
        return originColor;
    }

    @Override
    public int getOriginColor(int color) {
        return color;
    }

    @Override
    public void onThicknessChanged(PenPaint paint) {

    }

    @Override
    public void onColorChanged(PenPaint paint) {

    }

    @Override
    public List<IPenEffect> getEnableEffects() {
        // Passes mask 0, unlike the non-zero masks used by the other styles.
        return IPenEffect.DEALER.getEnableEffectByMask(0);
    }

    @Override
    public float getMinThickness() {
        return 10.0f;
    }

    @Override
    public float getMaxThickness() {
        return 50.0f;
    }
}
