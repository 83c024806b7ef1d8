/*
 * Stacks three boxes, each centered horizontally: a small top box, a standard middle box and a
 * small bottom box, with a gap of 2 between neighbours. The middle box is the main child and links
 * north and south to the others. setSpace gives each box the heights of the other two plus 4 as
 * vertical room, matching the two gaps. Templates list #2#, #3#, then #1#, so middle, bottom and
 * top are parsed in that order.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.MathMLParseTemplet;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

public class One6 extends SymbolBox {

    private Box topBox;
    private Box middleBox;
    private Box bottomBox;

    public One6(Handle handle) {
        super(handle);
        int nScale = handle.getScale();
        float w = 5*nScale;
        // Starts at 5 by 24 times the scale, which is 15 by 72 at scale 3.
        float h = 24*nScale;
        setSize(w,h);
        setminiSize(w,h);

        addBox();
        resize();

        mainChild = middleBox;
        topBox.setSouth(middleBox);
        middleBox.setNorth(topBox);
        middleBox.setSouth(bottomBox);
        bottomBox.setNorth(middleBox);
    }
    @Override
    public void addBox() {
        topBox = Box.createSmallBox(handle);
        topBox.setID("#1#");
        topBox.setParent(this);
        children.put(topBox.getID(), topBox);

        middleBox = Box.createStandardBox(handle);
        middleBox.setID("#2#");
        middleBox.setParent(this);
        children.put(middleBox.getID(), middleBox);

        bottomBox = Box.createSmallBox(handle);
        bottomBox.setID("#3#");
        bottomBox.setParent(this);
        children.put(bottomBox.getID(), bottomBox);
    }

    @Override
    public void paint(Canvas g) {
        // 绘制背景
        super.paint(g);
        topBox.setLocation(x + (getWidth()-topBox.getWidth())/2,y);
        topBox.paint(g);
        middleBox.setLocation(x + (getWidth()-middleBox.getWidth())/2,y+topBox.getHeight()+2);
        middleBox.paint(g);
        // The bottom box starts after both boxes above and both gaps, so a top box 10 high and a
        // middle box 20 high put it at y+34.
        bottomBox.setLocation(x + (getWidth()-bottomBox.getWidth())/2,y+topBox.getHeight()+middleBox.getHeight()+4);
        bottomBox.paint(g);
    }

    @Override
    public void setSpace() {
        // Only the top box gets a horizontal spacing, and it is set to 0.
        topBox.setHspace(0);
        topBox.setVspace(middleBox.getHeight()+bottomBox.getHeight()+4);
        middleBox.setVspace(topBox.getHeight()+bottomBox.getHeight()+4);
        bottomBox.setVspace(topBox.getHeight()+middleBox.getHeight()+4);
    }

    @Override
    public MathMLParseTemplet[] getMathMLParseTemplet() {
        MathMLParseTemplet p0 = new MathMLParseTemplet("#2#",new String[]{"mrow"});
        MathMLParseTemplet p1 = new MathMLParseTemplet("#3#",new String[]{"mrow"});
        MathMLParseTemplet p2 = new MathMLParseTemplet("#1#",new String[]{"mrow"});
        return new MathMLParseTemplet[]{p0,p1,p2};
    }
}
