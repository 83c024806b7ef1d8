/*
 * Lays out two standard entry boxes, one above the other, each centered horizontally, with a
 * horizontal rule drawn across the full symbol width between them. The children are registered as
 * #1# (upper) and #2# (lower), which getMathMLParseTemplet maps to mrow content in that order.
 * paint positions and draws the children, and setSpace gives each box the room taken by the other.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.syma;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.MathMLParseTemplet;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

public class FLine extends SymbolBox {

    private Box upperBox;
    private Box lowerBox;
    private Paint mPaint = null;
    private RectF mRF =null;
    public FLine(Handle handle) {
        super(handle);
        int nScale = handle.getScale();
        float w = 5*nScale;
        float h = 16*nScale;
        setSize(w,h);
        setminiSize(w,h);
        // addBox must run before the neighbour links below, since upperBox and lowerBox stay null
        // until it fills them.
        addBox();
        resize();

        mainChild = upperBox;
        upperBox.setSouth(lowerBox);
        lowerBox.setNorth(upperBox);

        mPaint = new Paint();
    }
    @Override
    public void addBox() {
        upperBox = Box.createStandardBox(handle);
        upperBox.setID("#1#");
        upperBox.setParent(this);
        children.put(upperBox.getID(), upperBox);

        lowerBox = Box.createStandardBox(handle);
        lowerBox.setID("#2#");
        lowerBox.setParent(this);
        children.put(lowerBox.getID(), lowerBox);

    }

    @Override
    public void paint(Canvas g) {
        // 绘制背景
        super.paint(g);
        // Centered: with a symbol width of 15 and an upper box 9 wide, the box starts at x+3.
        upperBox.setLocation(x + (getWidth()-upperBox.getWidth())/2,y);
        upperBox.paint(g);
        g.drawLine(x,y+upperBox.getHeight()+2,x+getWidth(),y+2+upperBox.getHeight(),mPaint);
        // mRF keeps the rule's rectangle from the latest paint; until paint has run it is null and
        // setSpace skips the horizontal spacing.
        mRF = new RectF(x,y+upperBox.getHeight()+2,x+getWidth(),y+2+upperBox.getHeight());

        // The lower box starts 4 below the upper box, which leaves 2 on each side of the rule
        // drawn 2 below the upper box.
        lowerBox.setLocation(x + (getWidth()-lowerBox.getWidth())/2,y+upperBox.getHeight()+4);
        lowerBox.paint(g);
    }

    @Override
    public void setSpace() {
        if(null!=mRF)
            upperBox.setHspace(mRF.height());//设置间距，以便计算包围盒高度
        upperBox.setVspace(lowerBox.getHeight()+4);
        lowerBox.setVspace(upperBox.getHeight()+4);
    }

    @Override
    public MathMLParseTemplet[] getMathMLParseTemplet() {
        MathMLParseTemplet p0 = new MathMLParseTemplet("#1#",new String[]{"mrow"});
        MathMLParseTemplet p1 = new MathMLParseTemplet("#2#",new String[]{"mrow"});
        return new MathMLParseTemplet[]{p0,p1};
    }
}
