/*
 * Stacks a small box over a standard box, each centered horizontally with a gap of 2. The lower
 * standard box is the main child. The templates list #2# before #1#, so the lower box's content is
 * parsed first. setSpace gives each box the other's height plus 2 as vertical room.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.MathMLParseTemplet;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

public class One5 extends SymbolBox {

    private Box upperBox;
    private Box lowerBox;

    public One5(Handle handle) {
        super(handle);
        int nScale = handle.getScale();
        // Starts at 5 by 17 times the scale, which is 15 by 51 at scale 3.
        float w = 5*nScale;
        float h = 17*nScale;
        setSize(w,h);
        setminiSize(w,h);
        addBox();
        resize();

        mainChild = lowerBox;
        upperBox.setSouth(lowerBox);
        lowerBox.setNorth(upperBox);
    }
    @Override
    public void addBox() {
        upperBox = Box.createSmallBox(handle);
        upperBox.setID("#1#");
        upperBox.setParent(this);
        children.put(upperBox.getID(), upperBox);

        lowerBox = Box.createStandardBox(handle);
        lowerBox.setID("#2#");
        lowerBox.setParent(this);
        children.put(lowerBox.getID(), lowerBox);
    }

    @Override
    public void paint(Canvas g) {
        // 绘制背景
        super.paint(g);
        upperBox.setLocation(x + (getWidth()-upperBox.getWidth())/2,y);
        upperBox.paint(g);
        // The lower box starts 2 below the upper box's bottom, so an upper box 10 high puts it at
        // y+12.
        lowerBox.setLocation(x + (getWidth()-lowerBox.getWidth())/2,y+upperBox.getHeight()+2);
        lowerBox.paint(g);
    }

    @Override
    public void setSpace() {
        upperBox.setHspace(0);
        upperBox.setVspace(lowerBox.getHeight()+2);
        lowerBox.setVspace(upperBox.getHeight()+2);
    }

    @Override
    public MathMLParseTemplet[] getMathMLParseTemplet() {
        MathMLParseTemplet p0 = new MathMLParseTemplet("#2#",new String[]{"mrow"});
        MathMLParseTemplet p1 = new MathMLParseTemplet("#1#",new String[]{"mrow"});
        return new MathMLParseTemplet[]{p0,p1};
    }
}
