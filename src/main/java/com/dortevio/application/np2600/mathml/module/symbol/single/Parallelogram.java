/*
 * Draws an outlined parallelogram symbol that holds no child content. The constructor fixes a 30
 * by 20 size and a stroke-style paint. paint lets the superclass paint first, then splits the box
 * into a 10 by 5 grid and traces a closed four-cornered path over it.
 */
package com.dortevio.application.np2600.mathml.module.symbol.single;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.graphics.CommonPath;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * 平行四边形
 */
public class Parallelogram extends SymbolBox {

    /**
     * Stroke-only paint, created once in the constructor and reused on every paint, so the shape
     * is outlined rather than filled.
     */
    private CommonPaint mPaint = null;

    public Parallelogram(HandleMathML hMath) {
        super(hMath);

        setSize(30, 20);
        setminiSize(30, 20);
        mPaint = new CommonPaint();
        mPaint.setStyle(CommonPaint.CommonStyle.STROKE);
    }

    @Override
    public void paint(Canvas g) {
        super.paint(g);
        //画一个平行四边形
        int path1 = 10;
        int path2 = 5;
        double width = this.width / path1;
        double height = this.height / path2;
        int scale = 1;

        CommonPath path = new CommonPath();
        // For the 30 by 20 size the grid cells are 3 by 4. That gives corners (x+9, y+4), (x+27,
        // y+4), (x+21, y+16) and (x+3, y+16), and the last lineTo returns to the start to close
        // the outline.
        path.moveTo((float) (x + (3 * width * scale)), (float) (y + height * 1 * scale));
        path.lineTo((float) (x + (path1 - 1) * width * scale), (float) (y + height * 1 * scale));
        path.lineTo((float) (x + (path1 - 3) * width * scale), (float) (y + (path2 - 1) * height * scale));
        path.lineTo((float) (x + width * 1 * scale), (float) (y + (path2 - 1) * height * scale));
        path.lineTo((float) (x + width * 3 * scale), (float) (y + height * 1 * scale));
        g.drawPath(path, mPaint);
    }
}
