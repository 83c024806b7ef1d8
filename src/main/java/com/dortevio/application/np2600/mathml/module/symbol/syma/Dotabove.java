/*
 * Draws a small dot above one child box that holds the content. The constructor builds the child
 * before resize and before it becomes mainChild. setSpace leaves 3 units of vertical room above
 * the child. paint draws the dot at the top of the box, then places and paints the child below it.
 */
package com.dortevio.application.np2600.mathml.module.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * 顶点符
 */
public class Dotabove extends SymbolBox {

    private BoxBasic childBox;
    private CommonPaint mPaint = null;

    public Dotabove(HandleMathML hMath) {
        super(hMath);

        int scale = handle.getScale();
        float width = 5 * scale;
        float height = 14 * scale;
        setSize(width, height);
        setminiSize(width, height);
        addBox();
        resize();
        // Must follow addBox, which creates childBox; before that call the field is null.
        mainChild = childBox;

        mPaint = new CommonPaint();
    }

    @Override
    public void addBox() {
        childBox = BoxBasic.createStandardBox(handle);
        childBox.setID("#001#");
        childBox.setParent(this);
        children.put(childBox.getID(), childBox);
    }

    @Override
    public void paint(Canvas g) {
        super.paint(g);
        // Four points form a 2 by 2 dot centred on the child's width; a child 20 wide puts the dot
        // at x+10 to x+11 and y to y+1.
        g.drawPoint(x + childBox.getWidth() / 2, y, mPaint);
        g.drawPoint(x + childBox.getWidth() / 2, y + 1, mPaint);
        g.drawPoint(x + childBox.getWidth() / 2 + 1, y, mPaint);
        g.drawPoint(x + childBox.getWidth() / 2 + 1, y + 1, mPaint);

        // The offset of 3 leaves a one-row gap under the dot, matching the vertical space of 3
        // given in setSpace.
        childBox.setLocation(x, y + 3);
        childBox.paint(g);
    }

    @Override
    public void setSpace() {
        childBox.setHspace(0);
        childBox.setVspace(3);

        setOverh(childBox.getHeight() / 2 + 3);
        setUnderh(childBox.getHeight() / 2);
    }

    @Override
    public MathMLParseTemplet[] getMathMLParseTemplet() {
        return new MathMLParseTemplet[]{new MathMLParseTemplet("#001#", new String[]{"mrow"}),
                new MathMLParseTemplet()};
    }
}
