/*
 * Lays out a standard base box on the left and two small script boxes stacked on its right, 5
 * apart. The pair is centered in the symbol height, and the base is centered on the gap between
 * them. The constructor links the base east to the upper script and links the scripts to each
 * other vertically. setSpace gives the base the wider script's width plus 2, and gives each script
 * the other's height plus 5. Templates list #1#, then #3#, then #2#, so the lower script is parsed
 * before the upper one.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.MathMLParseTemplet;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

public class One3 extends SymbolBox {
    private Box baseBox;
    private Box upperScriptBox;
    private Box lowerScriptBox;

    public One3(Handle handle)
    {
        super(handle);
        int nScale = handle.getScale();
        float w = 9*nScale;
        float h = 14.5f*nScale;
        setSize(w,h);
        setminiSize(w,h);
        addBox();
        resize();

        mainChild = baseBox;
        baseBox.setEast(upperScriptBox);
        upperScriptBox.setWest(baseBox);
        upperScriptBox.setSouth(lowerScriptBox);
        lowerScriptBox.setNorth(upperScriptBox);
        lowerScriptBox.setWest(baseBox);
    }

    public void addBox()
    {
        baseBox = Box.createStandardBox(handle);
        baseBox.setID("#1#");
        baseBox.setParent(this);
        children.put(baseBox.getID(), baseBox);

        upperScriptBox = Box.createSmallBox(handle);
        upperScriptBox.setID("#2#");
        upperScriptBox.setParent(this);
        children.put(upperScriptBox.getID(), upperScriptBox);

        lowerScriptBox = Box.createSmallBox(handle);
        lowerScriptBox.setID("#3#");
        lowerScriptBox.setParent(this);
        children.put(lowerScriptBox.getID(), lowerScriptBox);
    }

    public void paint(Canvas g)
    {
        // 绘制背景
        super.paint(g);

        // The scripts are placed before the base because the base's y is computed from their
        // positions.
        upperScriptBox.setLocation(x+baseBox.getWidth()+2, y+(getHeight()-upperScriptBox.getHeight()-5-lowerScriptBox.getHeight())/2);
        upperScriptBox.paint(g);

        lowerScriptBox.setLocation(x+baseBox.getWidth()+2, upperScriptBox.getY()+upperScriptBox.getHeight()+5);
        lowerScriptBox.paint(g);

        // Centers the base on the gap: an upper script at y 10 and 12 high, with the lower script
        // at y 27, gives a midpoint of 24.5, so a base 20 high starts at 14.5.
        baseBox.setLocation(x, (upperScriptBox.getY()+upperScriptBox.getHeight()+lowerScriptBox.getY())/2-(baseBox.getHeight()/2));
        baseBox.paint(g);
    }

    public void setSpace()
    {
        float width = 0;
        if(upperScriptBox.getWidth()>lowerScriptBox.getWidth()){
            width = upperScriptBox.getWidth();
        }else
            width = lowerScriptBox.getWidth();

        baseBox.setHspace(width+2);
        baseBox.setVspace(0);

        upperScriptBox.setVspace(lowerScriptBox.getHeight()+5);

        lowerScriptBox.setVspace(upperScriptBox.getHeight()+5);
    }

    public MathMLParseTemplet[] getMathMLParseTemplet()
    {
        MathMLParseTemplet p0 = new MathMLParseTemplet("#1#",new String[]{"mrow"});
        MathMLParseTemplet p1 = new MathMLParseTemplet("#3#",new String[]{"mrow"});
        MathMLParseTemplet p2 = new MathMLParseTemplet("#2#",new String[]{"mrow"});
        return new MathMLParseTemplet[]{p0,p1,p2};
    }
}
