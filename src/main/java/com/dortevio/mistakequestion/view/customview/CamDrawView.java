/*
 * Transparent layout that stacks a full-size background image and a small marker icon. drawBitmap
 * sets the image and records its pixel size. drawPoint then positions the marker after a 200 ms
 * delay, mapping bitmap coordinates, or fractions of them, onto the view. Any touch while the view
 * is visible hides the whole view.
 */
package com.dortevio.mistakequestion.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevio.arlib.utils.CFLog;
import com.dortevio.knowledge.R;

/**
 *  显示背景图并按坐标打点，触摸后隐藏。
 *
 */

public class CamDrawView extends RelativeLayout {
    private Context context;
    private Paint paint;
    private ImageView bgView;
    private ImageView imgView;
    private int bgBitmapW;
    private int bgBitmapH;
    public CamDrawView(Context context) {
        super(context);
        init();
        // init runs before this assignment and uses getContext instead.
        this.context=context;
    }
    // 不能缺少的 必须加上构造函数2，不然直接在布局中用会出错
    public CamDrawView(Context ctx, AttributeSet s) {
        super(ctx, s);
        init();
    }

    public void setBgScaleType(ImageView.ScaleType scaleType){
        bgView.setScaleType(scaleType);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first touch hides the whole view and is consumed; once the view is gone it gets no
        // further touches.
        if(getVisibility()==View.VISIBLE){
            setVisibility(View.GONE);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void drawBitmap(Bitmap bitmap){
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        bgView.setImageDrawable(drawable);
        // Recorded so that drawPoint can map bitmap pixels to view pixels; a null bitmap throws
        // here.
        bgBitmapW=bitmap.getWidth();
        bgBitmapH=bitmap.getHeight();

    }

    /**
     * 根据坐标比例打点
     * @param sx
     * @param sy
     */
    public void drawPoint(float sx,float sy){
        // Coordinates are fractions of the bitmap size: a 1920×1080 bitmap with sx 0.5 and sy 0.25
        // gives (960, 270). With no bitmap yet, the view size is used.
        int w=bgBitmapW == 0 ? getWidth() : bgBitmapW;
        int h=bgBitmapH == 0 ? getHeight() : bgBitmapH;
        int rx=(int) (w*sx);
        int ry=(int) (h*sy);

        drawPoint(rx,ry);
    }

    public void drawPoint(final int x,final int y) {

        setVisibility(View.VISIBLE);

        //发送延时消息，通知UI线程更新UI
        Handler mainThread = new Handler(Looper.getMainLooper());
        // The marker size and the view size are read when the runnable runs, 200 ms later, on the
        // main thread.
        mainThread.postDelayed(new Runnable() {
            @Override
            public void run() {

                int imgW = imgView.getDrawable().getIntrinsicWidth();
                int imgH = imgView.getDrawable().getIntrinsicHeight();
                // Each axis scales separately by view size over bitmap size; a bitmap size of zero
                // means no scaling.
                float factorW = bgBitmapW == 0 ? 1 : (float) getWidth() / (float) bgBitmapW;
                float factorH = bgBitmapH == 0 ? 1 : (float) getHeight() / (float) bgBitmapH;
                // Worked value: view width 960, bitmap width 1920 and x 800 give factor 0.5 and
                // position 400. Subtracting half of a 40 px marker gives 380, which centres the
                // marker on the point.
                int rx = (int) (x*factorW - imgW / 2);
                int ry = (int) (y*factorH - imgH / 2);
                imgView.setTranslationX(rx);
                imgView.setTranslationY(ry);
                imgView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                CFLog.d("~~~~CamDrawView x" + rx + ",   y" + ry);
            }
        }, 200);

    }
    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        bgView=new ImageView(getContext());
        addView(bgView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER keeps the image's aspect ratio inside the view.
        setBgScaleType(ImageView.ScaleType.FIT_CENTER);


        imgView=new  ImageView(getContext());
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.noah_mistakequestion_point);
        imgView.setImageDrawable(drawable);

        addView(imgView);
        // Hidden until the first drawPoint positions it.
        imgView.setVisibility(GONE);


        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(40);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);


    }

}
