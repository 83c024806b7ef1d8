/*
 * Settings a result handler accepts: a normal or slow mode, reset, gap time, destination size and
 * the source image.
 */
package com.dortevio.aifinger.service.result;

import com.dortevio.aifinger.image.ImageDataEntity;

public interface IParamas {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_SLOW = 1;

    public void reset();
    public void setGapTime(long time);
    public void setDestImageSize(int width,int height);
    public void setSourceImage(ImageDataEntity imageDataEntity);
    public void setMode(int mode);
}
