/*
 * A text span that draws in red while highlighted and otherwise leaves the text color unchanged,
 * tagged with an index the caller assigns.
 */
package com.dortevio.knowledge.tools;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * 文字高亮
 * 
 *
 */

@Deprecated
public class SectionSpan extends ForegroundColorSpan {

    private boolean highlight;
    private int mIndex;

    public SectionSpan(int index) {
        super(Color.TRANSPARENT);
        mIndex = index;
    }
    
    public void highlight() {
        highlight = true;
    }
    
    public void clearHighlight() {
        highlight = false;
    }
    
    public int getIndex() {
        return mIndex;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so when not highlighted the transparent color passed in the
        // constructor is never applied.
        if(highlight) {
            ds.setColor(Color.RED);
        }
    }
    
}
