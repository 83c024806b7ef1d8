/*
 * Draws a right arrow with a small box above it and another below it. The arrow is a horizontal
 * line whose right end gets two quarter-circle strokes for the head. The constructor creates both
 * boxes, links each to the other vertically and makes the upper one the main child. paint places
 * the upper box first, then works out the line and lower box positions from its height.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.graphics.CommonRectF;
import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * 右箭头符号，箭头上方和下方各有一个子框
 */
public class UnderOverRightArrow extends SymbolBox {

    private BoxBasic upperBox, lowerBox;
    private CommonPaint mPaint = null;

    public UnderOverRightArrow(HandleMathML handle) {
        super(handle);

        float w = handle.getScale() * 5;
        float h = handle.getScale() * 15;
        this.setSize(w, h);
        this.setminiSize(w, h);
        addBox();
        resize();

        mainChild = upperBox;
        upperBox.setSouth(lowerBox);
        lowerBox.setNorth(upperBox);
        mPaint = new CommonPaint();
    }

    @Override
    public void addBox() {
        int scale = handle.getScale();
        upperBox = BoxBasic.createSmallBox(handle);
        upperBox.setHeight(scale * 4);
        upperBox.setMiniHeight(scale * 4);
        upperBox.setID("#001#");
        upperBox.setParent(this);
        children.put(upperBox.getID(), upperBox);

        lowerBox = BoxBasic.createSmallBox(handle);
        lowerBox.setHeight(scale * 4);
        lowerBox.setMiniHeight(scale * 4);
        lowerBox.setID("#002#");
        lowerBox.setParent(this);
        children.put(lowerBox.getID(), lowerBox);
    }

    @Override
    public void paint(Canvas g) {
        super.paint(g);
        float unitW;
        upperBox.setLocation(x + (this.getWidth() - upperBox.getWidth()) / 2, y);
        upperBox.paint(g);
        // unitW is the arc radius of the arrowhead, so at scale 2 it is 6.
        unitW = 2 * handle.getScale() + 2;

        float w = this.getWidth();
        // The line runs at sy + 4, which is 3 px below the bottom of the upper box.
        float sy = y + upperBox.getHeight()  - 1;

        //横线
        g.drawLine(x, sy + 4, x + w, sy + 4, mPaint);
        CommonRectF oval = new CommonRectF();

        //右上角
        oval.left = (float) (x + w - unitW);
        oval.top = (float) (sy + 4 - 2 * unitW);
        oval.right = (float) (x + w + unitW);
        oval.bottom = (float) (sy + 4 );

        mPaint.setStyle(CommonPaint.CommonStyle.STROKE);
        mPaint.setAntiAlias(true);
        // Canvas angles run clockwise from three o'clock, so 90 to 180 goes from the line's right
        // end to a point unitW left of that end and unitW above the line.
        g.drawArc(oval, 90, 90, false, mPaint);

        //右下角
        oval.left = (float) (x + w - unitW);
        oval.top = (float) (sy + 4 );
        oval.right = (float) (x + w + unitW);
        oval.bottom = (float) (sy + 4 + 2 * unitW);

        mPaint.setStyle(CommonPaint.CommonStyle.STROKE);
        mPaint.setAntiAlias(true);
        // 180 to 270 draws the mirrored stroke below the line, again ending at the line's right
        // end.
        g.drawArc(oval, 180, 90, false, mPaint);


        // The lower box starts at the lower tip of the arrowhead.
        lowerBox.setLocation(x + (this.getWidth() - lowerBox.getWidth()) / 2, sy + 4 + unitW);
        lowerBox.paint(g);
    }

    @Override
    public void setSpace() {
        upperBox.setHspace(0);
        // At scale 2 with both boxes 8 high, each vspace is 8 + 8 - 4 = 12, overh is 12 and underh
        // is 8.
        upperBox.setVspace(lowerBox.getHeight() + handle.getScale() * 4 - 4);
        lowerBox.setVspace(upperBox.getHeight() + handle.getScale() * 4 - 4);
        this.setOverh(upperBox.getHeight() + 4);
        this.setUnderh(lowerBox.getHeight() + handle.getScale() * 4 - 8);
    }

    @Override
    public MathMLParseTemplet[] getMathMLParseTemplet() {
        // After an entry with no ID, the lower box #002# comes before the upper box #001#. This
        // matches the base, under, over child order of MathML munderover.
        return new MathMLParseTemplet[] {
                new MathMLParseTemplet(),
                new MathMLParseTemplet("#002#", new String[] {
                        "mrow"
                }),
                new MathMLParseTemplet("#001#", new String[] {
                        "mrow"
                })
        };
    }



}
