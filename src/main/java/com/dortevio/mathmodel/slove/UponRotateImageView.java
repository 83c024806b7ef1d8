package com.dortevio.mathmodel.slove;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * A cup of the concentration screen: its picture with the liquid drawn in it. The liquid fills
 * weight percent of the height; its colour deepens with the concentration (percent 0..1). Unmixed,
 * the solute lies as a layer at the bottom; mixed, the colour is even. With the tags set, the
 * concentration is written on the cup.
 */
public class UponRotateImageView extends ImageView {
    private final Paint liquidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap shape;
    private boolean isSmall;
    private boolean isMix = true;
    private float weight;
    private float percent;
    private int topTag;
    private int midTag;

    public UponRotateImageView(Context context) {
        super(context);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The outline picture drawn over the liquid.
     */
    public void setBitmap(Resources res, int id) {
        shape = BitmapFactory.decodeResource(res, id);
    }

    public void setIsSmall(boolean isSmall) {
        this.isSmall = isSmall;
    }

    public void setIsMix(boolean isMix) {
        this.isMix = isMix;
    }

    public boolean getIsMix() {
        return isMix;
    }

    /**
     * @param weight  liquid height, percent of the cup
     * @param percent concentration, 0..1
     */
    public void setPara(float weight, float percent) {
        this.weight = weight;
        this.percent = percent;
    }

    public void setisShowPer(int topTag, int midTag) {
        this.topTag = topTag;
        this.midTag = midTag;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int liquidTop = (int) (h - h * Math.max(0, Math.min(100, weight)) / 100f);
        int alpha = 60 + (int) (180 * Math.max(0, Math.min(1, percent)));
        if (isMix || isSmall) {
            liquidPaint.setColor(Color.argb(alpha, 40, 156, 255));
            canvas.drawRect(0, liquidTop, w, h, liquidPaint);
        } else {
            liquidPaint.setColor(Color.argb(60, 40, 156, 255));
            canvas.drawRect(0, liquidTop, w, h, liquidPaint);
            int soluteTop = (int) (h - (h - liquidTop) * Math.max(0, Math.min(1, percent)));
            liquidPaint.setColor(Color.argb(220, 40, 156, 255));
            canvas.drawRect(0, soluteTop, w, h, liquidPaint);
        }
        super.onDraw(canvas);
        if (shape != null) {
            canvas.drawBitmap(shape, null, new Rect(0, 0, w, h), null);
        }
        if (!isSmall && (topTag != 0 || midTag != 0) && weight > 0) {
            textPaint.setTextSize(h / 12f);
            canvas.drawText(Math.round(percent * 100) + "%", w / 2f, (liquidTop + h) / 2f, textPaint);
        }
    }
}
