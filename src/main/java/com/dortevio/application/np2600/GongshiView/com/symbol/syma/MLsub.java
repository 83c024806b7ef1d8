/*
 * Places a standard base box with a small script box to its left, dropped so the script's top sits
 * 8 above the base's bottom. The ids #1# (base) and #2# (script) map to mrow templates in that
 * order. setSpace gives each box the same offsets that paint uses: the other's width plus 2 and
 * the other's height minus 8.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.MathMLParseTemplet;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

public class MLsub extends SymbolBox {
    private Box baseBox;
    private Box scriptBox;

    public MLsub(Handle handle)
    {
        super(handle);
        int nScale = handle.getScale();
        float w = 9*nScale;
        float h = 12*nScale;
        setSize(w,h);
        setminiSize(w,h);
        // addBox must come before the west and east links because both fields are null until it
        // runs.
        addBox();
        resize();

        mainChild = baseBox;
        scriptBox.setEast(baseBox);
        baseBox.setWest(scriptBox);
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

        // The base is pushed right past the script plus a gap of 2, so a script 10 wide puts the
        // base at x+12.
        baseBox.setLocation(x+scriptBox.getWidth()+2, y);
        baseBox.paint(g);

        // With a base 30 high, the script top sits at y+22.
        scriptBox.setLocation(x, y+baseBox.getHeight()-8);
        scriptBox.paint(g);
    }

    public void setSpace()
    {
        baseBox.setHspace(scriptBox.getWidth()+2);
        baseBox.setVspace(scriptBox.getHeight()-8);
        scriptBox.setHspace(baseBox.getWidth()+2);
        scriptBox.setVspace(baseBox.getHeight()-8);
    }

    public MathMLParseTemplet[] getMathMLParseTemplet()
    {
        MathMLParseTemplet p0 = new MathMLParseTemplet("#1#",new String[]{"mrow"});
        MathMLParseTemplet p1 = new MathMLParseTemplet("#2#",new String[]{"mrow"});
        return new MathMLParseTemplet[]{p0,p1};
    }
}
