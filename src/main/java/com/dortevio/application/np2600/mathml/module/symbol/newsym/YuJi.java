/*
 * Draws a fixed glyph out of filled shapes laid on a grid of 7 columns by 9 rows, scaled to the
 * box size. The constructor picks 14 by 23 pixels at scale 2 and 8 by 15 at any other scale. paint
 * works out the grid again from width and height on every call, so the glyph follows the current
 * size.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.graphics.CommonPath;
import com.dortevio.application.np2600.mathml.graphics.CommonRectF;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class YuJi extends SymbolBox {
    private CommonPaint mPaint = null;

    public YuJi(HandleMathML handle) {
        super(handle);

        if (handle.getScale() == 2) {
            this.setSize(14, 23);
            this.setminiSize(14, 23);
        } else {
            this.setSize(8, 15);
            this.setminiSize(8, 15);
        }
        this.setFont(20);
        addBox();
        resize();
        mPaint = new CommonPaint();
    }

    @Override
    public void paint(Canvas g) {
        super.paint(g);

        // At 14 by 23 a column is 2 px and a row is about 2.56 px. Dividing by 7.0 and 9.0 keeps
        // the fractions.
        double unitW = width / 7.0;
        double unitH = height / 9.0;

        mPaint.setStyle(CommonPaint.CommonStyle.FILL);


        CommonRectF rectRU = new CommonRectF((float) (x + unitW * 4), (float) (y + unitH),
                (float) unitW, (float) (unitH * 2));
        CommonPath path1 = new CommonPath();
        // The top cap is a trapezoid spanning columns 3 to 4 at the top and widening to columns 2
        // to 5 one row down. The 1 px shift keeps it inside the box.
        path1.moveTo((float) (x + unitW * 4), y + 1);
        path1.lineTo((float) (x + unitW * 3), y + 1);
        path1.lineTo((float) (x + unitW * 2), (float) (y + unitH + 1));
        path1.lineTo((float) (x + unitW * 5), (float) (y + unitH + 1));
        path1.lineTo((float) (x + unitW * 4), y + 1);

        CommonRectF rectL = new CommonRectF((float) (x + unitW * 2), (float) (y + unitH),
                (float) unitW, (float) unitH * 7);

        CommonPath path2 = new CommonPath();
        // The bottom cap mirrors the top one, and the -1 puts its tip at y + height - 1 rather
        // than on the box edge.
        path2.moveTo((float) (x + unitW * 2), (float) (y + unitH * 8 - 1));
        path2.lineTo((float) (x + unitW * 5), (float) (y + unitH * 8 - 1));
        path2.lineTo((float) (x + unitW * 4), (float) (y + unitH * 9 - 1));
        path2.lineTo((float) (x + unitW * 3), (float) (y + unitH * 9 - 1));
        path2.lineTo((float) (x + unitW * 2), (float) (y + unitH * 8 - 1));

        CommonRectF rectRD = new CommonRectF((float) (x + unitW * 4), (float) (y + unitH * 6),
                (float) unitW, (float) (unitH * 2));

        g.drawRect(rectRU, mPaint);
        g.drawPath(path1, mPaint);
        g.drawRect(rectL, mPaint);
        g.drawPath(path2, mPaint);
        g.drawRect(rectRD, mPaint);

    }
}
