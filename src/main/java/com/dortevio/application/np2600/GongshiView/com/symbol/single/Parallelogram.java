/*
 * Draws an outlined parallelogram. The constructor fixes a 30 by 20 size and a stroke-only paint.
 * After the base background is drawn, paint lays a 10 by 5 grid over the current bounds and traces
 * four grid points.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.single;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

public class Parallelogram extends SymbolBox {
    private Paint mPaint = null;

    public Parallelogram(Handle handle)
    {
        super(handle);
        setSize(30, 20);
        setminiSize(30, 20);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void paint(Canvas g)
    {
        super.paint(g);

        int nPointX = 10;
        int nPointY = 5;
        // At 30 by 20 the cells are 3 by 4, so the corners land at (x+9,y+4), (x+27,y+4),
        // (x+21,y+16) and (x+3,y+16), and the last lineTo returns to the first corner.
        double dbxSpacing = width / nPointX;
        double dbySpacing = height / nPointY;
        int scale = 1;

        Path path = new Path();
        path.moveTo((float)(x+dbxSpacing*3*scale), (float)(y+dbySpacing*1*scale));
        path.lineTo((float)(x+dbxSpacing*9*scale), (float)(y+dbySpacing*1*scale));
        path.lineTo((float)(x+dbxSpacing*7*scale), (float)(y+dbySpacing*4*scale));
        path.lineTo((float)(x+dbxSpacing*1*scale), (float)(y+dbySpacing*4*scale));
        path.lineTo((float)(x+dbxSpacing*3*scale), (float)(y+dbySpacing*1*scale));

        g.drawPath(path,mPaint);

    }
}
