/*
 * Gives a PenPaint's stroke a raised look with a fixed EmbossMaskFilter that is applied once per
 * refresh. None of its values depend on width or colour, so those callbacks do nothing, and a
 * single shared instance serves every pen.
 */
package com.dortevio.penwriterlib.pen.effect;

import android.graphics.EmbossMaskFilter;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.common.IPenEffect;

/**
 * 浮雕效果<br>
 */
public class EmbossEffect implements IPenEffect {
    public static final int ID = 512;
    private static EmbossEffect sInstance = new EmbossEffect();

    public static EmbossEffect getInstance() {
        return sInstance;
    }

    private EmbossEffect() {
    }

    @Override
    public void refreshPenEffect(PenPaint pen) {
        // Light comes from direction (1,1,1), with 0.5 ambient light, specular 8 and a blur radius
        // of 3.
        EmbossMaskFilter filter = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.5f, 8, 3f);
        pen.setMaskFilter(filter);
    }

    @Override
    public void onStrokeWidthChanged(PenPaint pen) {
    }

    @Override
    public void onColorChanged(PenPaint pen) {

    }

    @Override
    public int getId() {
        return ID;
    }

    /**
     * ID 512 falls in the second-byte mask 65280, the same mask as the sand and shadow effects.
     */
    @Override
    public int getIdMask() {
        return 65280;
    }

}
