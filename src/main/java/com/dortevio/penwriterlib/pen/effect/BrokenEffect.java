/*
 * Makes a PenPaint's stroke jagged and broken using an Android DiscretePathEffect whose deviation
 * and segment length grow with stroke width. The one shared instance holds no state, so it
 * rebuilds the effect from the pen on each refresh or width change and ignores colour changes.
 */
package com.dortevio.penwriterlib.pen.effect;

import android.graphics.DiscretePathEffect;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.common.IPenEffect;

/**
 * 碎石效果<br>
 */
public class BrokenEffect implements IPenEffect {
    public static final int ID = 1;
    /**
     * Created eagerly and reached through getInstance, because the private constructor blocks
     * other instances.
     */
    private static BrokenEffect sInstance = new BrokenEffect();

    public static BrokenEffect getInstance() {
        return sInstance;
    }

    private BrokenEffect() {
    }

    @Override
    public void refreshPenEffect(PenPaint pen) {
        refreshEffect(pen);
    }

    /**
     * Deviation is width^0.7, and segments are 6 long above width 3, else 4; width 8 gives about
     * 4.29 and 6, width 3 gives about 2.16 and 4.
     */
    private void refreshEffect(PenPaint pen) {
        float width = pen.getStrokeWidth();

        // 偏移量
        float diasalce = (float) Math.pow(width,0.7);
        // 折线间距
        float segmentLength = 4;
        if (width > 3){
            segmentLength = 6;
        }

        DiscretePathEffect effect = new DiscretePathEffect(segmentLength,diasalce);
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
     * ID 1 falls inside the low-byte mask 255, which the crude and spray gun effects also return.
     */
    @Override
    public int getIdMask() {
        return 255;
    }

}
