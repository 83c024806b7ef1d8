/*
 * Places a standard base box on the left and a small script box at the top-right, with the base
 * lowered so the script sits as a right superscript. paint and setSpace both use ey, 6.5 times the
 * handle scale, so the drop and the spacing agree. Ids #1# (base) and #2# (script) map to mrow
 * templates in that order.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.MathMLParseTemplet;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

public class One2 extends SymbolBox {
    private Box baseBox;
    private Box scriptBox;

    public One2(Handle handle)
    {
        super(handle);
        int nScale = handle.getScale();
        float w = 9*nScale;
        float h = 9*nScale;
        setSize(w,h);
        setminiSize(w,h);
        addBox();
        resize();

        mainChild = baseBox;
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
        // At scale 2 ey is 13, so a script 16 high puts the base top at y+3, while a script
        // shorter than ey lifts the base above y.
        float ey=handle.getScale()*6.5f;

        baseBox.setLocation(x, y+scriptBox.getHeight()-ey);
        baseBox.paint(g);

        // The script starts 2 right of the base's right edge.
        scriptBox.setLocation(x+baseBox.getWidth()+2, y);
        scriptBox.paint(g);
    }

    public void setSpace()
    {
        float ey=handle.getScale()*6.5f;
        baseBox.setHspace(scriptBox.getWidth()+2);
        baseBox.setVspace(scriptBox.getHeight()-ey);
        scriptBox.setHspace(baseBox.getWidth()+2);
        scriptBox.setVspace(baseBox.getHeight()-ey);
    }

    public MathMLParseTemplet[] getMathMLParseTemplet()
    {
        MathMLParseTemplet p0 = new MathMLParseTemplet("#1#",new String[]{"mrow"});
        MathMLParseTemplet p1 = new MathMLParseTemplet("#2#",new String[]{"mrow"});
        return new MathMLParseTemplet[]{p0,p1};
    }
}
