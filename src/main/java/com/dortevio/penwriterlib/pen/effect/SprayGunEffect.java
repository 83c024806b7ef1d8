/*
 * Scatters a PenPaint's stroke into a spray-like line with a DiscretePathEffect that uses unit
 * segments and a deviation growing with width. The effect is rebuilt from the pen on refresh and
 * on width change; colour is ignored.
 */
package com.dortevio.penwriterlib.pen.effect;

import android.graphics.DiscretePathEffect;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.common.IPenEffect;

/**
 * 喷枪效果<br>
 */
public class SprayGunEffect implements IPenEffect {
    public static final int ID = 2;
    private static SprayGunEffect sInstance = new SprayGunEffect();

    public static SprayGunEffect getInstance() {
        return sInstance;
    }

    private SprayGunEffect() {
    }

    @Override
    public void refreshPenEffect(PenPaint pen) {
        refreshEffect(pen);
    }

    /**
     * Deviation is width^0.8 with segment length 1; width 5 gives about 3.62, so every unit of
     * path wanders up to that far, which looks like spray.
     */
    private void refreshEffect(PenPaint pen) {
        float width = pen.getStrokeWidth();

        float diasalce = (float) Math.pow(width, 0.8);
        // 折线长度
        float segmentLength = 1;
        DiscretePathEffect effect = new DiscretePathEffect(segmentLength, diasalce);
        // Replaces any path effect the pen already had.
        pen.setPathEffect(effect);
    }

    @Override
    public void onStrokeWidthChanged(PenPaint pen) {
        refreshEffect(pen);
    }

    @Override
    public void onColorChanged(PenPaint pen) {

    }

    @Override
    public int getId() {
        return ID;
    }

    /**
     * ID 2 fits in the low-byte mask 255.
     */
    @Override
    public int getIdMask() {
        return 255;
    }

}
