/*
 * Puts a standard base box at the top-left and a small script box to its right, lowered so it
 * hangs near the base's bottom. Scale 3 is special-cased both in the starting size and in the
 * vertical offset, which paint and setSpace share. Ids #1# (base) and #2# (script) map to mrow
 * templates in that order.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.MathMLParseTemplet;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

public class One1 extends SymbolBox {
    private Box baseBox;
    private Box scriptBox;

    public One1(Handle handle)
    {
        super(handle);
        int nScale = handle.getScale();
        float w,h;

        // Scale 3 gives 27 by 36; scale 2 gives a square 18 by 18.
        if(nScale==3){
            w=9*nScale;
            h=12*nScale;
        }else{
            w=9*nScale;
            h=9*nScale;
        }

        setSize(w,h);
        setminiSize(w,h);
        addBox();
        resize();

        mainChild = baseBox;

        // The base's east neighbour is the script, matching where paint puts it.
        baseBox.setEast(scriptBox);
        scriptBox.setWest(baseBox);
    }

    public void addBox()
    {
        baseBox = Box.createStandardBox(handle);
        baseBox.setID("#1#");
        baseBox.setParent(this);
        children.put(baseBox.getID(), baseBox);

        scriptBox = Box.createSmallBox(handle);
        scriptBox.setID("#2#");
        scriptBox.setParent(this);
        children.put(scriptBox.getID(), scriptBox);
    }

    public void paint(Canvas g)
    {
        // 绘制背景
        super.paint(g);

        baseBox.setLocation(x, y);
        baseBox.paint(g);
        // With a base 20 high, the script top is y+12 at scale 3 and y+8 at any other scale; in
        // both cases the script starts 2 right of the base.
        if(handle.getScale()==3){
            scriptBox.setLocation(x+baseBox.getWidth()+2, y+baseBox.getHeight()-8);
        }else
            scriptBox.setLocation(x+baseBox.getWidth()+2, y+baseBox.getHeight()-12);
        scriptBox.paint(g);
    }

    public void setSpace()
    {
        baseBox.setHspace(scriptBox.getWidth()+2);
        // Spacing uses the same offset as paint: 8 at scale 3, 12 at other scales.
        int offset = handle.getScale()==3 ? 8 : 12;
        baseBox.setVspace(scriptBox.getHeight()-offset);
        scriptBox.setHspace(baseBox.getWidth()+2);
        scriptBox.setVspace(baseBox.getHeight()-offset);
    }

    public MathMLParseTemplet[] getMathMLParseTemplet()
    {
        MathMLParseTemplet p0 = new MathMLParseTemplet("#1#",new String[]{"mrow"});
        MathMLParseTemplet p1 = new MathMLParseTemplet("#2#",new String[]{"mrow"});
        return new MathMLParseTemplet[]{p0,p1};
    }
}
