/*
 * Draws one child box inside a rectangle and an oval. The constructor keeps the handle scale for
 * the stroke width, then builds the child before resize and mainChild. setSpace widens the child
 * by 14 units and sets its spacing. paint places the child at the bottom-right of the box and
 * draws both outlines around it with an anti-aliased stroke.
 */
package com.dortevio.application.np2600.mathml.module.symbol.syma;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * 必要符号扩展圆
 */
public class EncloseCircle extends SymbolBox {
    private BoxBasic childBox;
    private CommonPaint mPaint = null;
    /**
     * Handle scale, read once in the constructor; paint uses it as the stroke width.
     */
    private int scale;

    public EncloseCircle(HandleMathML hMath) {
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
        int rW = (int) width;
        int rH = (int) height;
        float childWidth = childBox.getWidth();
        float startX = x + rW - 1.0f - childWidth;
        float childHeight = childBox.getHeight();
        float startY = y + rH - 1.0f - childHeight;

        childBox.setLocation(startX + 1, startY);
        childBox.paint(g);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1 * scale);
        mPaint.setAntiAlias(true);

        RectF cir = new RectF();
        // With startX 10, startY 5 and a child 30 by 20, the rectangle spans (-3, 2) to (41, 30):
        // 13 left of the child, 1 right, 3 above and 5 below.
        cir.left = startX - 13;
        cir.right = startX + childWidth + 1;
        cir.top = startY - 3;
        cir.bottom = startY + childHeight + 5;

        //绘制矩形
        g.drawRect(cir, mPaint);
        //绘制椭圆
        cir.left = cir.left + 1;
        cir.right = cir.right + 0;
        cir.top = cir.top + 1;
        cir.bottom = cir.bottom + 0;
        g.drawArc(cir, 0.0F, 360.0F, false, mPaint);
    }

    @Override
    public void setSpace() {
        childBox.setHspace(17.0f);
        childBox.setVspace(7.0f);
        // Adds 14 to the child's current width, and that width then feeds startX and the outlines
        // in paint.
        childBox.setSize(childBox.getWidth() + 14, childBox.getHeight());

        setOverh(childBox.getHeight() / 2 + 6);
        setUnderh(childBox.getHeight() / 2 + 1);
    }

    @Override
    public MathMLParseTemplet[] getMathMLParseTemplet() {
        return new MathMLParseTemplet[]{new MathMLParseTemplet("#001#", new String[]{},
                (byte) -1)};
    }
}
