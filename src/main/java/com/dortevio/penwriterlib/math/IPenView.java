/*
 * Lets recognition handlers ask a pen view whether to keep strokes, get its range addition and
 * listener, and have it clear itself.
 */
package com.dortevio.penwriterlib.math;

import com.dortevio.penwriterlib.recognize.OnRecognizeListener;

/**
 * PenWriterView接口
 * 
 */
public interface IPenView {

    public boolean isRemainStroke();

    public int getRecogRangeToAdd();
    
    public OnRecognizeListener getOnRecognizeListener();
    
    public void clearView();
    
    
}
