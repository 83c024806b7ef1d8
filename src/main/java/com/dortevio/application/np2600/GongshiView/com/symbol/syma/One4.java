/*
 * Stacks a standard box over a small box, each centered horizontally with a gap of 2. The upper
 * box is the main child and links south to the lower one. setSpace gives each box the other's
 * height plus 2 as vertical room and gives the upper one no horizontal room. Ids #1# (upper) and
 * #2# (lower) map to mrow templates in that order.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.MathMLParseTemplet;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

public class One4 extends SymbolBox {

    private Box upperBox;
    private Box lowerBox;

    public One4(Handle handle) {
        super(handle);
        int nScale = handle.getScale();
        float w = 5*nScale;
        float h = 17*nScale;
        setSize(w,h);
        setminiSize(w,h);
        addBox();
        resize();

        mainChild = upperBox;
        upperBox.setSouth(lowerBox);
        lowerBox.setNorth(upperBox);
    }
    @Override
    public void addBox() {
        upperBox = Box.createStandardBox(handle);
        upperBox.setID("#1#");
        upperBox.setParent(this);
        children.put(upperBox.getID(), upperBox);

        lowerBox = Box.createSmallBox(handle);
        lowerBox.setID("#2#");
        lowerBox.setParent(this);
        children.put(lowerBox.getID(), lowerBox);
    }

    @Override
    public void paint(Canvas g) {
        // 绘制背景
        super.paint(g);
        // With a symbol width of 15 and a box 9 wide, the box starts at x+3; a box wider than the
        // symbol starts left of x.
        upperBox.setLocation(x + (getWidth()-upperBox.getWidth())/2,y);
        upperBox.paint(g);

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
        MathMLParseTemplet p0 = new MathMLParseTemplet("#1#",new String[]{"mrow"});
        MathMLParseTemplet p1 = new MathMLParseTemplet("#2#",new String[]{"mrow"});
        return new MathMLParseTemplet[]{p0,p1};
    }
}
