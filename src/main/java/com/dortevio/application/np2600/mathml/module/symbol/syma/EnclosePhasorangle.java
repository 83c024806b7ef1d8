/*
 * Draws one child box under an angle mark: a short slant on its left meeting a line along its
 * bottom. setSpace sizes this box from the child, adding room on the left for the slant. paint
 * shifts both boxes vertically by a delta measured against the parent, then draws the child and
 * the two lines.
 */
package com.dortevio.application.np2600.mathml.module.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * 相量角
 */
public class EnclosePhasorangle extends SymbolBox {
    private BoxBasic childBox;
    private CommonPaint mPaint = null;
    private int scale;

    public EnclosePhasorangle(HandleMathML hMath) {
        super(hMath);

        scale = handle.getScale();
        setSize(27, 27);
        setminiSize(27, 27);
        float width = 13.5f * scale;
        float height = 13.5f * scale;
        setSize(width, height);
        setminiSize(width, height);
        addBox();
        resize();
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

        childBox.setLocation(x, y);
        float temp;
        // The child is first placed at this box's origin so the delta is taken from there; the
        // same offset then moves both the child and this box.
        temp = getDeltaInTwoBox(this.getParent(), childBox);
        childBox.setLocation(x, y + temp);
        this.setLocation(x, y + temp);
        // The 8*scale shift matches the left room added in setSpace, leaving space for the slant.
        childBox.setLocation(childBox.getX() + 8 * scale, childBox.getY());
        childBox.paint(g);

        mPaint.setStrokeWidth(1 * scale);
        mPaint.setAntiAlias(true);
        g.drawLine(childBox.getX() - 1, y + (height - 1) / 2, x, y + height - 1 * scale, mPaint);
        g.drawLine(x, y + height - 1 * scale, x + width - 1, y + height - 1 * scale, mPaint);
    }

    @Override
    public void setSpace() {
        // At scale 1 a child 30 by 20 gives a 42 by 22 box: 8 on the left for the slant, 4 on the
        // right and 2 below.
        setSize(childBox.getWidth() + 8 * scale + 4 * scale, childBox.getHeight() + 2 * scale);
        childBox.setVspace(scale);

    }

    @Override
    public MathMLParseTemplet[] getMathMLParseTemplet() {
        return new MathMLParseTemplet[]{new MathMLParseTemplet("#001#", new String[]{},
                (byte) -1)};
    }
}
