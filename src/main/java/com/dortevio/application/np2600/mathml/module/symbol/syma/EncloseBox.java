/*
 * Draws a rectangular frame around one child box. The child is created in the constructor before
 * resize and before it becomes mainChild. setSpace reserves 17 horizontal and 7 vertical units
 * around the child and sets the parts above and below the centre line. paint aligns the child to
 * the bottom-right of the box, calls setBaseLineFunc, then draws four lines.
 */
package com.dortevio.application.np2600.mathml.module.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * 必要符号扩展框
 */
public class EncloseBox extends SymbolBox {
    private BoxBasic childBox;
    private CommonPaint mPaint = null;

    public EncloseBox(HandleMathML hMath) {
        super(hMath);

        setSize(27, 27);
        setminiSize(27, 27);
        int scale = handle.getScale();
        float width = 13.5f * scale;
        float height = 13.5f * scale;
        setSize(width, height);
        setminiSize(width, height);
        addBox();
        resize();
        // Only valid after addBox has created childBox.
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
        int rW = (int) width;
        int rH = (int) height;
        float childWidth = childBox.getWidth();
        // The box width is truncated to int before subtracting, so x 0, width 40.7 and a child 20
        // wide give startX 19.
        float startX = x + rW - 1.0f - childWidth;
        float childHeight = childBox.getHeight();
        float startY = y + rH - 1.0f - childHeight;

        // Runs before the child is placed and painted, with this box and the child as arguments.
        setBaseLineFunc(this, childBox);
        childBox.setLocation(startX, startY);
        childBox.paint(g);
        // The frame starts 3 above the child and ends at the child's bottom edge.
        // It is exactly as wide as the child.
        g.drawLine(startX, startY - 3, startX + childWidth, startY - 3, mPaint);
        g.drawLine(startX, startY - 3, startX, startY + childHeight, mPaint);
        g.drawLine(startX + childWidth, startY - 3, startX + childWidth, startY + childHeight, mPaint);
        g.drawLine(startX, startY + childHeight, startX + childWidth, startY + childHeight, mPaint);
    }

    @Override
    public void setSpace() {
        childBox.setHspace(17.0f);
        childBox.setVspace(7.0f);
        // The part above the centre is half the child plus 6 and the part below is half plus 1; a
        // child 20 high gives 16 and 11.
        setOverh(childBox.getHeight() / 2 + 6);
        setUnderh(childBox.getHeight() / 2 + 1);
    }

    @Override
    public MathMLParseTemplet[] getMathMLParseTemplet() {
        return new MathMLParseTemplet[]{new MathMLParseTemplet("#001#", new String[]{},
                (byte) -1)};
    }
}
