/*
 * Lays out a standard base box flush with the right edge and two small script boxes stacked on the
 * left, 5 apart, with the pair centered vertically in the symbol. The constructor links the upper
 * script east to the base and south to the lower script. setSpace gives the base the wider
 * script's width plus 2 as horizontal room, and gives each script the other's height plus 5. The
 * parse templates list #1#, then #3#, then #2#, so the lower script is read before the upper one.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.MathMLParseTemplet;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

public class MLsubLsup extends SymbolBox {
    private Box baseBox;
    private Box upperScriptBox;
    private Box lowerScriptBox;

    public MLsubLsup(Handle handle)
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
        baseBox.setWest(upperScriptBox);
        upperScriptBox.setEast(baseBox);
        upperScriptBox.setSouth(lowerScriptBox);
        lowerScriptBox.setNorth(upperScriptBox);
        lowerScriptBox.setEast(baseBox);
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

        // At scale 3 the height is 43.5, so a base 20 high is placed at y+11.75, centered.
        baseBox.setLocation(x + width - baseBox.getWidth(), y+(getHeight()-baseBox.getHeight())/2);
        baseBox.paint(g);

        // Two scripts 10 high each take 25 together with the gap, so the upper one starts at
        // y+(43.5-25)/2 = y+9.25.
        upperScriptBox.setLocation(x, y+(getHeight()-upperScriptBox.getHeight()-5-lowerScriptBox.getHeight())/2);
        upperScriptBox.paint(g);

        // Reads the upper script's y set just above, so this line must follow that setLocation.
        lowerScriptBox.setLocation(x, upperScriptBox.getY()+upperScriptBox.getHeight()+5);
        lowerScriptBox.paint(g);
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
