/*
 * Surrounds a PenPaint's stroke with an outer blur through a mask filter, giving a sandy edge. The
 * blur radius is fixed, so width and colour changes need no refresh, and a single shared instance
 * serves every pen.
 */
package com.dortevio.penwriterlib.pen.effect;

import android.graphics.BlurMaskFilter;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.common.IPenEffect;

/**
 * 沙滩效果<br>
 */
public class DrawSandEffect implements IPenEffect {
    public static final int ID = 256;
    private static DrawSandEffect sInstance = new DrawSandEffect();

    public static DrawSandEffect getInstance() {
        return sInstance;
    }

    private DrawSandEffect() {
    }

    @Override
    public void refreshPenEffect(PenPaint pen) {
        // OUTER draws only the blur outside the shape, with a fixed radius of 5 that ignores
        // stroke width.
        BlurMaskFilter filter = new BlurMaskFilter(5f, BlurMaskFilter.Blur.OUTER);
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
     * ID 256 lies in the second byte, inside mask 65280, unlike the path effects that use 255.
     */
    @Override
    public int getIdMask() {
        return 65280;
    }

}
