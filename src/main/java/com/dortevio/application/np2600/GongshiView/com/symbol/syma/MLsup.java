/*
 * Places a small script box at the top-left corner and a standard base box to its right and lower,
 * so the script reads as a left superscript. The base's vertical drop and the spacing in setSpace
 * both use ey, 6.5 times the handle scale, computed the same way in paint and setSpace. Ids #1#
 * (base) and #2# (script) map to mrow templates in that order.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.MathMLParseTemplet;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

public class MLsup extends SymbolBox {
    private Box baseBox;
    private Box scriptBox;

    public MLsup(Handle handle)
    {
        super(handle);
        int nScale = handle.getScale();
        float w = 9*nScale;
        float h = 9*nScale;
        setSize(w,h);
        setminiSize(w,h);
        // 添加组成盒
        addBox();
        // Both fields are null until addBox runs, so the links below must follow it.
        resize();

        mainChild = baseBox;
        // 确定组间关系
        baseBox.setWest(scriptBox);
        scriptBox.setEast(baseBox);
    }

    public void addBox()
    {
        // 普通基幕（右下方）
        baseBox = Box.createStandardBox(handle);
        baseBox.setID("#1#");
        baseBox.setParent(this);
        children.put(baseBox.getID(), baseBox);

        // 小号数幕（左上方）
        scriptBox = Box.createSmallBox(handle);
        scriptBox.setID("#2#");
        scriptBox.setParent(this);
        children.put(scriptBox.getID(), scriptBox);
    }

    public void paint(Canvas g)
    {
        // 绘制背景
        super.paint(g);
        // At scale 3 ey is 19.5, so a script 20 high drops the base top to y+0.5, and a script
        // shorter than ey lifts the base above y.
        float ey=handle.getScale()*6.5f;

        baseBox.setLocation(x + scriptBox.getWidth()+2, y + scriptBox.getHeight()-ey);
        baseBox.paint(g);

        scriptBox.setLocation(x, y);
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
