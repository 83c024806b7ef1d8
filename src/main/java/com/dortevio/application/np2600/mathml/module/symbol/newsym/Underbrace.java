/*
 * Draws a horizontal brace under a single standard box, with end hooks turning up and a point
 * aimed down in the middle. The constructor creates the box and makes it the main child. paint
 * places the box at the top, then draws six line segments that start 2 scale units above the box
 * bottom, so the brace overlaps the box. setSpace reserves room under the box for the part of the
 * brace that hangs below it.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * 下大括号符号，括号画在子框下方
 */
public class Underbrace extends SymbolBox {
    private CommonPaint mPaint = null;

    private BoxBasic braceBox;

    public Underbrace(HandleMathML handle) {
        super(handle);
        int scale = handle.getScale();
        float w = scale * 5;
        float h = scale * 17;


        this.setSize(w, h);
        this.setminiSize(w, h);
        addBox();
        resize();

        mainChild = braceBox;
        mPaint = new CommonPaint();
    }

    @Override
    public void addBox() {
        braceBox = BoxBasic.createStandardBox(handle);
        // The box starts 5 scale units high and is stored in children under #001#.
        braceBox.setHeight(handle.getScale() * 5);
        braceBox.setMiniHeight(handle.getScale() * 5);
        braceBox.setID("#001#");
        braceBox.setParent(this);
        children.put(braceBox.getID(), braceBox);
    }

    @Override
    public void paint(Canvas g) {
        super.paint(g);
        double unitW, unitH;
        braceBox.setLocation(x + (this.getWidth() - braceBox.getWidth()) / 2, y);
        braceBox.paint(g);
        unitW = (double) handle.getScale();
        unitH = (double) handle.getScale();

        float w = braceBox.getWidth();
        // Every segment uses scale as its unit. At scale 2, with a box 10 high and 40 wide, the
        // hooks run from y + 6 to y + 10 and the bars stop 2 px on either side of x + 20. The
        // point then reaches y + 14.
        float sy = y + braceBox.getHeight() - handle.getScale() * 2;

        //左上角
        g.drawLine(x, sy, (float) (x + 2 * unitW), (float) (sy + 2 * unitH), mPaint);
        //右上角
        g.drawLine(x + w, sy, (float) (x + w - 2 * unitW), (float) (sy + 2 * unitH), mPaint);
        //左横线
        g.drawLine((float) (x + 2 * unitW), (float) (sy + 2 * unitH), (float) (x + w / 2 - unitW), (float) (sy + 2 * unitH), mPaint);
        //右横线
        g.drawLine((float) (x + w / 2 + unitW), (float) (sy + 2 * unitH), (float) (x + w - 2 * unitW), (float) (sy + 2 * unitH), mPaint);
        //中间尖角左侧
        g.drawLine((float) (x + w / 2 - unitW), (float) (sy + 2 * unitH), w / 2 + x, (float) (sy + 4 * unitH), mPaint);
        //中间尖角右侧
        g.drawLine((float) (x + w / 2 + unitW), (float) (sy + 2 * unitH), x + w / 2, (float) (sy + 4 * unitH), mPaint);
    }

    @Override
    public void setSpace() {
        braceBox.setHspace(0);
        // The brace reaches 2 scale units below the box. vspace and the extra part of underh are
        // both 5 scale units plus 2, so at scale 2 with a box 10 high underh is 5 + 12 = 17.
        braceBox.setVspace(handle.getScale() * 5 + 2);
        this.setOverh(braceBox.getHeight() / 2);
        this.setUnderh(braceBox.getHeight() / 2 + handle.getScale() * 5 + 2);
    }

    @Override
    public MathMLParseTemplet[] getMathMLParseTemplet() {
        return new MathMLParseTemplet[] {
                new MathMLParseTemplet("#001#", new String[] {
                        "mrow"
                }),
                new MathMLParseTemplet("#002#", new String[] {
                        "mrow"
                })
        };
    }




}
