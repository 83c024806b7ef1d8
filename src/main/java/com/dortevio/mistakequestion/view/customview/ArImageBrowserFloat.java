/*
 * Floating window that draws over other apps through WindowManager and shows a captured image,
 * optionally with a marker point, along with timing readouts for the capture steps. The
 * constructor inflates the layout and prepares the window parameters but does not attach the
 * window. The first showImage call attaches it through showIcon, and hideIcon or any touch outside
 * the window detaches it. Timing setters post their text to the main thread, so they can be called
 * from worker threads.
 */
package com.dortevio.mistakequestion.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortevio.knowledge.R;

/**
 * 显示bitmap 和 坐标
 *
 */

public class ArImageBrowserFloat {
    private Context mContext;
    private View rootView;
    private CamDrawView camDrawView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerlp;
    private TextView allTime;
    private TextView picallTime;
    private TextView piccorrectTime;

    private TextView getrectTime;
    private TextView saveTime;
    private TextView picsavecutTime;

    public ArImageBrowserFloat(Context context) {
        // The application context keeps the window and its inflated views from holding on to a
        // caller's activity.
        mContext = context.getApplicationContext();
        init();
    }

    private void init(){
        rootView= LayoutInflater.from(mContext).inflate(R.layout.noah_mistakequestion_activity_camfinger,null);
        // Receives ACTION_OUTSIDE because of the FLAG_WATCH_OUTSIDE_TOUCH flag set below.
        rootView.setOnTouchListener(rootTouchListener);
        camDrawView=  rootView.findViewById(R.id.cam_draw_view);
        allTime = rootView.findViewById(R.id.alltime);
        picallTime = rootView.findViewById(R.id.picalltime);
        piccorrectTime = rootView.findViewById(R.id.pic_correct_time);
        getrectTime = rootView.findViewById(R.id.getrect);
        saveTime = rootView.findViewById(R.id.savequestion);
        picsavecutTime = rootView.findViewById(R.id.picsavecuttime);
        windowManager= (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        windowManagerlp =new WindowManager.LayoutParams();

        windowManagerlp.gravity=Gravity.LEFT|Gravity.BOTTOM;

        windowManagerlp.format= PixelFormat.TRANSLUCENT;

        // Not focusable, so key input and touches outside the window go to whatever lies beneath
        // it.
        windowManagerlp.flags|=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManagerlp.flags|=WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        windowManagerlp.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        // A system alert window appears above other apps and needs the overlay permission before
        // it can be added.
        windowManagerlp.type=  WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // Fixed size in pixels, anchored to the bottom-left corner with no offset.
        windowManagerlp.width=960;
        windowManagerlp.height=480;

        windowManagerlp.x=0;
        windowManagerlp.y=0;

    }

    public void setAllTime(final long time) {
        // A new Handler on the main looper for each call lets the text update reach the views from
        // any thread; the time is shown in milliseconds.
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {

                allTime.setText("总耗时：" + time
                        + "ms");
            }
        });
    }

    public void setPicAllTime(final long time) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {

                picallTime.setText("切图总耗时：" + time
                        + "ms");
            }
        });
    }

    public void setPicCorrectTime(final long time) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {

                piccorrectTime.setText("图片矫正耗时(包含在切图总耗时中)：" + time
                        + "ms");
            }
        });
    }

    public void setGetRectTime(final long time) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {

                getrectTime.setText("获取题目坐标耗时：" + time
                        + "ms");
            }
        });
    }

    public void setSaveTime(final long time) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {

                saveTime.setText("保存题目到错题本耗时：" + time
                        + "ms");
            }
        });
    }

    public void setSaveCutImageTime(final long time) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                picsavecutTime.setText("保存题目到错题本耗时：" + time
                        + "ms");
            }
        });
    }

    /**
     * 打点呈现 拼接图 和 点
     * @param Bitmap
     * @param sx 点的横坐标
     * @param sy 点的纵坐标
     */
    public void showImage(Bitmap Bitmap,int sx, int sy){
        // Attaches the window first. The int coordinates select CamDrawView's int drawPoint
        // overload, so sx and sy are pixel positions in the bitmap, not fractions.
        showIcon();
        camDrawView.drawBitmap(Bitmap);
        camDrawView.drawPoint(sx,sy);
    }


    /**
     *   直接呈现拼接图，不需要快速打点
     * @param Bitmap
     */
    public void showImage(Bitmap Bitmap ){
        showIcon();
        camDrawView.drawBitmap(Bitmap);
    }

    public void showImage(String imgPath){
        showIcon();
        try {
            // Decoded at full resolution with inSampleSize 1. If decoding fails and returns null,
            // drawBitmap throws on the null bitmap and the catch prints the trace.
            Bitmap mBitmap = BitmapFactory.decodeFile(imgPath, getBitmapOption(1));
            camDrawView.drawBitmap(mBitmap);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // Requests a garbage collection before each decode.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }
    public void showIcon(){
        Log.v("LEM","showIcon 111111111111111");
        // A view with no parent is not attached; the check stops a second addView, which
        // WindowManager rejects for a view it already holds.
        if(rootView.getParent()==null){
            windowManager.addView(rootView,windowManagerlp);
        }
    }
    public void hideIcon(){
        Log.v("LEM","hideIcon11111111111111");
        // Calling this while the window is already detached does nothing.
        if(rootView!=null&&rootView.getParent()!=null){
            windowManager.removeView(rootView);
        }
    }
    private View.OnTouchListener rootTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() ){
                case MotionEvent.ACTION_OUTSIDE:
                    hideIcon();
                    break;
            }
            // Every touch is consumed, including touches inside the window.
            return true;
        }

    };

}
