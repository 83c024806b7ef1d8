/*
 * Runs on a background HandlerThread and crops the view around a list of points into a JPEG in the
 * app's cache directory. The constructor starts the thread, and start(List) posts the work to its
 * looper. recordPenTrackAndSave gets the points' bounds from CommonUtil.getBoundary and pads them
 * by 10% of the bounds' width and height. It keeps the crop at least the border thickness inside
 * the view and saves it with ViewUtil. On success, a Runnable posted to the main thread broadcasts
 * the file path. The view is held weakly, work is skipped once it is gone, and clear() drops
 * pending work and quits the looper.
 */
package com.dortevio.penwriterlib.touchhandler;

import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.utils.CommonUtil;
import com.dortevio.penwriterlib.utils.ViewUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 裁剪书写预览图的工作线程；
 * 截图保存到缓存目录后，通过广播发送图片路径
 */
public class TouchWriteThread extends HandlerThread {

    private static final String TAG = "TouchWriteThread";

    private Handler workerHandler = null;
    /**
     * Both handlers are created lazily on first use.
     */
    private Handler mainHandler = null;

    /**
     * 采用弱引用，当View已经被销毁以后，可以被垃圾回收掉，不形成内存泄漏
     */
    WeakReference<PenWriterView> weakRef;

    public TouchWriteThread(PenWriterView penWriterView) {

        super(TouchWriteThread.class.getSimpleName());

        this.weakRef = new WeakReference<PenWriterView>(penWriterView);
        // Starting in the constructor means the looper exists before getWorkerHandler is first
        // called; HandlerThread.getLooper waits for it if needed.
        start();
    }

    /**
     * 如果工作线程的Handler这个实例不存在，新建一个
     *
     * @return
     */
    public Handler getWorkerHandler() {

        if(null == workerHandler) {

            workerHandler = new Handler(this.getLooper());
        }

        return workerHandler;
    }

    /**
     * 主线程Handler初始化
     *
     * @return
     */
    private Handler getMainHandler() {
        if(null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    /**
     * cut the picture preview on the child thread;
     *
     * @param data
     */
    public void start(final List<Point> data) {

        // This overload only posts work; it does not start the thread, which the constructor
        // already did.
        getWorkerHandler().post(new Runnable() {

            @Override
            public void run() {
                // make sure there is data to be processed
                if(null == data || 0 == data.size()) {

                    return;
                }

                // intercept the handwriting preview picture
                recordPenTrackAndSave(data);
            }
        });
    }

    /**
     * 图片文件名（不含扩展名）
     */
    private String picPathName = null;
    /**
     * The name has no extension because ".jpg" is appended. A null or empty name falls back to the
     * default file name, and the same name is reused on every call.
     */
    public void setPicPathName(String pathName) {

        picPathName = pathName;
    }


    /**
     * obtain the coordinate data of the handwriting
     * @param coorsMapList
     */
    private void recordPenTrackAndSave(List<Point> coorsMapList) {

        if(null == coorsMapList || 0 == coorsMapList.size()) {

            return;
        }

        if(null == weakRef.get()) {

            return;
        }

        final PenWriterView mPenWriterView = weakRef.get();


        //输出的保存路径
        String filename = "penWriterView-pic.jpg";
        if (!TextUtils.isEmpty(picPathName)) {
            filename = picPathName + ".jpg";
        }


        //首先获得坐标点的边界
        short[] boundarys = CommonUtil.getBoundary(coorsMapList);

        if (boundarys == null) {
            return;
        }

        int hight = boundarys[3] - boundarys[1];
        int width = boundarys[2] - boundarys[0];
        float changeHightQ = 0.1f;
        float changeWidthQ = 0.1f;
        // Example: top 100 and bottom 300 give height 200 and padding 20, so top becomes 80 if
        // that is at least thick and thick otherwise. Bottom becomes 320 unless that exceeds the
        // view height minus thick.
        int top = (boundarys[1] - hight * changeHightQ) >= thick ? (int)Math.ceil(boundarys[1] - hight * changeHightQ) : thick;
        int bottom = (boundarys[3] + hight * changeHightQ) <= mPenWriterView.getHeight() - thick ? (int)(boundarys[3] + hight * changeHightQ) : mPenWriterView.getHeight() - thick;
        int left = (boundarys[0] - width * changeWidthQ) >= thick ? (int)Math.ceil(boundarys[0] - width * changeWidthQ) : thick;
        int right = (boundarys[2] + width * changeWidthQ) <= mPenWriterView.getWidth() - thick ? (int)(boundarys[2] + width * changeWidthQ) : mPenWriterView.getWidth() - thick;

        Log.v(TAG, new StringBuilder().append("left = ").append(left).append(", top = ").append(top)
                .append(", right = ").append(right).append(", bottom = ").append(bottom)
                .append(", width = ").append(mPenWriterView.getWidth()).append(", height = ").append(mPenWriterView.getHeight()).toString());

        if (ViewUtil.saveViewToImage(mPenWriterView, left, top, right, bottom, mPenWriterView.getContext().getCacheDir().toString(), filename, Integer.MAX_VALUE)){

            // Builds the path the same way as the directory and name passed to saveViewToImage.
            final String path = mPenWriterView.getContext().getCacheDir().toString() + File.separator + filename;


            //截图成功发送路径
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {


                    // The broadcast runs on the main thread and carries the file path in the
                    // "path" extra.
                    Intent intent = new Intent("com.dortevio.pencog.send_recog_pic");
                    intent.putExtra("path", path);
                    Log.w(TAG, "recordPenTrackAndSave: path="+path );
                    mPenWriterView.getContext().sendBroadcast(intent);  //发送广播,传递path
                }
            });

        }
    }

    /**
     * Sets the smallest gap kept between the crop and every view edge; the default 0 clamps the
     * crop to the view itself.
     */
    public void setBorderThick(int thickness) {
        thick = thickness;
    }

    private int thick = 0;

    /**
     * Removing callbacks on both handlers drops queued crops and broadcasts. After quit,
     * Handler.post to the worker looper fails, so later start(List) calls do nothing.
     */
    public void clear() {
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        quit();
    }
}
