/*
 * Draws a fixed glyph out of filled shapes on a grid of 10 columns by 18 rows, scaled to the box
 * size. The constructor picks 20 by 23 pixels at scale 2 and 12 by 14 at any other scale. paint
 * fills two polygons and four bars, all placed from the current width and height.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.graphics.CommonPath;
import com.dortevio.application.np2600.mathml.graphics.CommonRectF;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class ZhenBaoHan extends SymbolBox {

    private CommonPaint mPaint = null;

    public ZhenBaoHan(HandleMathML handle) {
        super(handle);

        if (handle.getScale() == 2) {
            this.setSize(20, 23);
            this.setminiSize(20, 23);
        } else {
            this.setSize(12, 14);
            this.setminiSize(12, 14);
        }

        this.setFont(20);

        addBox();
        resize();

        mPaint = new CommonPaint();
    }

    @Override
    public void paint(Canvas g) {
        super.paint(g);

        // At 20 by 23 a column is 2 px and a row is about 1.28 px.
        double unitW = width / 10.0;
        double unitH = height / 18.0;

        mPaint.setStyle(CommonPaint.CommonStyle.FILL);

        CommonPath path = new CommonPath();
        // The first contour is a hooked stroke. It runs from column 3 row 4 down column 2 to row
        // 8, out to column 4 at row 9, and back up column 3.
        path.moveTo((float) (x + unitW * 3), (float) (y + unitH * 4));
        path.lineTo((float) (x + unitW * 2), (float) (y + unitH * 5));
        path.lineTo((float) (x + unitW * 2), (float) (y + unitH * 8));
        path.lineTo((float) (x + unitW * 4), (float) (y + unitH * 9));
        path.lineTo((float) (x + unitW * 3), (float) (y + unitH * 8));
        path.lineTo((float) (x + unitW * 3), (float) (y + unitH * 5));
        path.lineTo((float) (x + unitW * 3), (float) (y + unitH * 4));
        g.drawPath(path, mPaint);

        // The path is not reset, so this moveTo adds a second contour: a stroke one column wide
        // slanting from columns 6 to 7 at row 9 down to columns 3 to 4 at row 16. The next
        // drawPath fills both contours.
        path.moveTo((float) (x + unitW * 6), (float) (y + unitH * 9));
        path.lineTo((float) (x + unitW * 3), (float) (y + unitH * 16));
        path.lineTo((float) (x + unitW * 4), (float) (y + unitH * 16));
        path.lineTo((float) (x + unitW * 7), (float) (y + unitH * 9));
        path.lineTo((float) (x + unitW * 6), (float) (y + unitH * 9));
        g.drawPath(path, mPaint);

        // The bars lie at rows 4, 8, 11 and 14. The first two start at column 3 with a width
        // argument of 5 units, and the last two start at column 2 with 6 units.
        CommonRectF rect1 = new CommonRectF((float) (x + unitW * 3), (float) (y + unitH * 4),
                (float) unitW * 5, (float) unitH);
        CommonRectF rect2 = new CommonRectF((float) (x + unitW * 3), (float) (y + unitH * 8),
                (float) unitW * 5, (float) unitH);
        CommonRectF rect3 = new CommonRectF((float) (x + unitW * 2), (float) (y + unitH * 11),
                (float) unitW * 6, (float) unitH);
        CommonRectF rect4 = new CommonRectF((float) (x + unitW * 2), (float) (y + unitH * 14),
                (float) unitW * 6, (float) unitH);
        g.drawRect(rect1, mPaint);
        g.drawRect(rect2, mPaint);
        g.drawRect(rect3, mPaint);
        g.drawRect(rect4, mPaint);
    }

}
