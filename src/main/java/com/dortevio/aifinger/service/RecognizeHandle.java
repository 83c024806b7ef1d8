/*
 * Turns camera frames into upright, unmirrored I420 images and passes them one at a time to a
 * recognition service, forwarding its callbacks to a result handle chosen by service type. feed
 * keeps only the newest frame. On one dispatch HandlerThread the frame is converted, put in a
 * one-slot queue that drops any older waiting frame, and then handed over. mFrameCount,
 * mInFlightTag and lastFeedTime gate hand-offs: the next frame goes out when onOneFrameDone
 * arrives for the in-flight tag, or 1000 ms after the last hand-off. After stop, resume must run
 * before frames flow again.
 */
package com.dortevio.aifinger.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.libyuv.util.YuvUtil;
import com.dortevio.aifinger.data.Recognition;
import com.dortevio.aifinger.image.ImageDataEntity;
import com.dortevio.aifinger.image.ImageDataSource;
import com.dortevio.aifinger.image.ImageRotation;
import com.dortevio.aifinger.service.callback.IDetectCallBack;
import com.dortevio.aifinger.service.callback.OnRecognizeListener;
import com.dortevio.aifinger.service.result.BaseResultHandle;
import com.dortevio.aifinger.service.result.FingerRecognizeResultHandle;
import com.dortevio.aifinger.service.result.GestureRecognizeResultHandle;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 识别任务管理类
 *
 */
public class RecognizeHandle implements ICameraDataCatcher {


    /**
     * Set to the wall-clock millis at which each frame is handed to the service; as a static it is
     * shared by all instances.
     */
    public static long TIME = 0;
    /**
     * 目标图片宽度
     */
    public static int DEST_WIDTH = 640;
    /**
     * 目标图片高度
     */
    public static int DEST_HIGHT = 480;

    /**
     * Guards the increment of mFrameCount in the process runnable and its decrement in
     * readyForNextImage, which may be called from the service's own thread.
     */
    private static Object mFrameCountLock = new Object();
    /**
     * 预览数据
     */
    private volatile ImageDataSource data;
    /**
     * Shared output buffer for scaled frames, sized 640*480*3/2 = 460800 bytes for one I420 frame;
     * 480x640 gives the same product, so it fits both target orientations.
     */
    private static byte[] scaletemp = new byte[DEST_WIDTH * DEST_HIGHT * 3 / 2];

    /**
     * Assigned in a runnable posted from the constructor, so it is null until the dispatch thread
     * has run that.
     */
    private BaseService recognzieService;

    /**
     * 手势识别
     */
    public final static int SERVICE_GESTURE = 1;
    /**
     * 指读识别
     */
    public final static int SERVICE_FINGER = 2;
    /**
     * 支持识别最大帧数
     */
    protected final int mMaxDealThreadNum = 1;
    /**
     * 当前帧
     */
    private ArrayBlockingQueue<ImageDataEntity> mImageQueue = new ArrayBlockingQueue<>(1);
    /**
     * Counts frames handed to the service that have no matching completion yet; at 1 or more, the
     * process runnable holds back new frames.
     */
    private volatile int mFrameCount = 0;
    /**
     * Tag of the frame currently handed to the service; completions for other tags are ignored.
     */
    private volatile String mInFlightTag;
    /**
     * Built by the first getInstants call; the context and service type passed in later calls are
     * ignored.
     */
    private static RecognizeHandle instance=null;
    /**
     * Millis of the last hand-off; together with mFrameCount it lets a stalled frame be skipped
     * after 1000 ms.
     */
    private long lastFeedTime=0;
    /**
     * 获取单例
     *
     * @param context 上下文
     * @return
     */
    public static RecognizeHandle getInstants(Context context, int servicetype) {
        if (instance == null) {
            instance = new RecognizeHandle(context, servicetype);
        }
        return instance;
    }

    /**
     * @param context 上下文
     */
    private RecognizeHandle(Context context, int servicetype) {
        mContext = context;

        // Only types 1 and 2 create a result handle; any other value leaves resultHandle null,
        // which the service callbacks below check for.
        if (servicetype == SERVICE_GESTURE) {
            resultHandle = new GestureRecognizeResultHandle(context);
        } else if (servicetype == SERVICE_FINGER) {
            resultHandle = new FingerRecognizeResultHandle(context);
        }
        mImageDispatchHandlerThread = new HandlerThread("ImageDispatchHandlerThread");
        mImageDispatchHandlerThread.start();
        mImageDispatchHandler = new Handler(mImageDispatchHandlerThread.getLooper());

        // This runnable is posted first on the same looper, so any feed runnable posted later runs
        // after it and finds recognzieService already assigned.
        mImageDispatchHandler.post(new Runnable() {
            @Override
            public void run() {
                recognzieService = getService(context, servicetype);//手势识别
                recognzieService.setDetectCallBack(new IDetectCallBack() {
                    @Override
                    public void setGestrueCallback(OnRecognizeListener gestrueCallback) {
                        if (resultHandle != null) {
                            resultHandle.setGestrueCallback(gestrueCallback);
                        }

                    }

                    @Override
                    public void onOneFrameDone(String imagetag) {
                        // Only the tag currently in flight frees the slot. A null tag, such as the
                        // one TextDetectService.stopDetect sends, or a late completion for a frame
                        // superseded after the 1000 ms timeout, is ignored. Clearing the tag first
                        // turns a repeated completion into a no-op, so the count drops only once.
                        if (mInFlightTag != null && TextUtils.equals(imagetag, mInFlightTag)) {
                            mInFlightTag = null;
                            readyForNextImage();
                        }

                    }

                    @Override
                    public void onSuccess(BaseService service, Recognition result, ImageDataEntity imgentity) {


                        if (resultHandle != null) {
                            resultHandle.onSuccess(service, result, imgentity);
                        }

                    }

                    @Override
                    public void onFail(int errorcode, String errormsg, String imagetag) {
                        if (resultHandle != null) {
                            resultHandle.onFail(errorcode, errormsg, imagetag);
                        }
                    }

                    @Override
                    public void reflash(Recognition result) {
                        if (resultHandle != null) {
                            resultHandle.reflash(result);
                        }

                    }


                });
            }
        });


    }

    public void setActiveTime(long activeTime) {
        resultHandle.setGapTime(activeTime);
    }


    /**
     * 根据type获取Service
     *
     * @param c
     * @param type 服务类型
     * @return
     */
    private static BaseService getService(Context c, int type) {
        BaseService service = null;

        if (type == SERVICE_GESTURE || type == SERVICE_FINGER) {
            service = GestureService.getInstance(c);//手势识别

        }

        return service;
    }

    private Context mContext;
    private BaseResultHandle resultHandle;

    /**
     * recognzieService逻辑执行HandlerThread
     */
    private HandlerThread mImageDispatchHandlerThread;

    /**
     * recognzieService逻辑执行Handler
     */
    private Handler mImageDispatchHandler;

    /**
     * Only the newest frame is kept: a frame overwritten before a posted runnable reads it is
     * never converted. Once stop has nulled the handler, frames are stored but not processed.
     */
    @Override
    public void feed(ImageDataSource data) {

        this.data = data;
        Handler handler = mImageDispatchHandler;
        if (handler!=null) {
            handler.post(mFeedImageRunnable);
        }


    }

    Runnable mFeedImageRunnable = new Runnable() {
        @Override
        public void run() {
            ImageDataSource data = RecognizeHandle.this.data;
            if(data==null){
                return;
            }
            ImageDataEntity imageDataEntity = new ImageDataEntity();
            imageDataEntity.setWidth(data.getWidth());
            imageDataEntity.setSaleSizeFirst(data.isSaleSizeFirst());
            imageDataEntity.setHeight(data.getHeight());
            imageDataEntity.setFlip(data.isFlip());
            imageDataEntity.setRoation(data.getRoation());
            imageDataEntity.setNv21(data.isNv21());
            imageDataEntity.setDetectSensitivity(data.getDetectSensitivity());
            imageDataEntity.setData(data.getData());
            imageDataEntity.setYuvData(data.getData());
            imageDataEntity.setContinue(data.isContinue());
            imageDataEntity = changeSourceImg(imageDataEntity);
            // The queue holds one frame. When one is already waiting, offer fails, the older frame
            // is dropped and the new one inserted, so the service always receives the newest
            // converted frame.
            boolean ret = mImageQueue.offer(imageDataEntity);
            if (!ret) {
                // 队列已满，丢弃旧帧后放入新帧
                ImageDataEntity dropped = mImageQueue.poll();
                mImageQueue.offer(imageDataEntity);
            }
            Handler handler = mImageDispatchHandler;
            if(handler!=null){
                handler.post(mProcessImageRunnable);

            }


        }
    };


    /**
     * Normalises the entity in place and returns it as I420, unmirrored and at ROTATION_0, with
     * width and height describing the new buffer. A missing tag is filled with the current millis
     * as a decimal string.
     */
    private ImageDataEntity changeSourceImg(ImageDataEntity mImageDataEntity) {
        long time1 = System.currentTimeMillis();

        if (TextUtils.isEmpty(mImageDataEntity.getImageTag())) {
            mImageDataEntity.setImageTag("" + time1);
        }

        // The target matches the source orientation: a 720x1280 frame becomes 480 wide by 640
        // high, and a 1280x720 frame becomes 640 by 480. The static DEST sizes are overwritten for
        // each frame.
        if (mImageDataEntity.isSaleSizeFirst()) {
            if (mImageDataEntity.getHeight() > mImageDataEntity.getWidth()) {
                DEST_HIGHT = 640;
                DEST_WIDTH = 480;
            } else {
                DEST_HIGHT = 480;
                DEST_WIDTH = 640;
            }


            // NV21 input is scaled as NV21 into a temporary buffer and then converted into
            // scaletemp as I420; I420 input is scaled straight into scaletemp.
            if (mImageDataEntity.isNv21()) {
                byte[] tempnv21 = new byte[DEST_HIGHT * DEST_WIDTH * 3 / 2];
                YuvUtil.scaleNV21(mImageDataEntity.getYuvData(), mImageDataEntity.getWidth(), mImageDataEntity.getHeight(), tempnv21, DEST_WIDTH, DEST_HIGHT, 0);

                YuvUtil.nv21ToI420(tempnv21, DEST_WIDTH, DEST_HIGHT, scaletemp);
                ;
            } else {
                YuvUtil.scaleI420(mImageDataEntity.getYuvData(), mImageDataEntity.getWidth(), mImageDataEntity.getHeight(), scaletemp, DEST_WIDTH, DEST_HIGHT, 0);
            }

            mImageDataEntity.setNv21(false);
            mImageDataEntity.setHeight(DEST_HIGHT);
            mImageDataEntity.setWidth(DEST_WIDTH);
            // The entity now holds its own copy of the shared static buffer; mirroring and rotation
            // below write into new arrays.
            mImageDataEntity.setYuvData(scaletemp.clone());

            if (mImageDataEntity.isFlip()) {
                byte[] mirror_I420 = new byte[scaletemp.length];
                YuvUtil.yuvI420Mirror(mImageDataEntity.getYuvData(), mirror_I420, mImageDataEntity.getWidth(), mImageDataEntity.getHeight());
                mImageDataEntity.setFlip(false);
                mImageDataEntity.setYuvData(mirror_I420);
            }
            // 180 degrees is done as two 90-degree turns: the first output is height by width, so
            // the second call gets the swapped sizes and the result keeps the original sizes. 90
            // and 270 swap them, so 640x480 becomes 480 wide and 640 high.
            if (mImageDataEntity.getRoation() != ImageRotation.ROTATION_0) {

                byte[] rotation_I420 = new byte[scaletemp.length];
                if (mImageDataEntity.getRoation() == ImageRotation.ROTATION_180) {
                    byte[] i4202 = new byte[scaletemp.length];
                    YuvUtil.rotateI420(mImageDataEntity.getYuvData(), mImageDataEntity.getWidth(), mImageDataEntity.getHeight(), i4202, 90);
                    YuvUtil.rotateI420(i4202, mImageDataEntity.getHeight(), mImageDataEntity.getWidth(), rotation_I420, 90);

                } else if (mImageDataEntity.getRoation() == ImageRotation.ROTATION_270) {

                    YuvUtil.rotateI420(mImageDataEntity.getYuvData(), mImageDataEntity.getWidth(), mImageDataEntity.getHeight(), rotation_I420, 270);
                    mImageDataEntity.setHeight(DEST_WIDTH);
                    mImageDataEntity.setWidth(DEST_HIGHT);
                } else {


                    YuvUtil.rotateI420(mImageDataEntity.getYuvData(), mImageDataEntity.getWidth(), mImageDataEntity.getHeight(), rotation_I420, 90);
                    mImageDataEntity.setHeight(DEST_WIDTH);
                    mImageDataEntity.setWidth(DEST_HIGHT);
                }

                mImageDataEntity.setRoation(ImageRotation.ROTATION_0);


                mImageDataEntity.setYuvData(rotation_I420);
            }

        } else {
            byte[] src_I420;
            if (mImageDataEntity.isNv21()) {
                // NV21 and I420 both take width*height*3/2 bytes, so the output buffer matches the
                // input length.
                src_I420 = new byte[mImageDataEntity.getYuvData().length];

                YuvUtil.yuvNV21ToI420(mImageDataEntity.getYuvData(), src_I420, mImageDataEntity.getWidth(), mImageDataEntity.getHeight());
                mImageDataEntity.setNv21(false);
                mImageDataEntity.setYuvData(src_I420);
            } else {
                // I420 input is used without a copy; mirroring and rotation below write into new
                // arrays rather than into this one.
                src_I420 = mImageDataEntity.getYuvData();
            }


            if (mImageDataEntity.isFlip()) {
                if (src_I420 == null) {
                    src_I420 = new byte[mImageDataEntity.getYuvData().length];
                }
                byte[] mirror_I420 = new byte[src_I420.length];

                YuvUtil.yuvI420Mirror(src_I420, mirror_I420, mImageDataEntity.getWidth(), mImageDataEntity.getHeight());
                mImageDataEntity.setFlip(false);
                mImageDataEntity.setYuvData(mirror_I420);
            }

            if (mImageDataEntity.getRoation() != ImageRotation.ROTATION_0) {
                // Read before rotating because 90 and 270 degree turns swap width and height; 180 keeps them.
                boolean half = mImageDataEntity.getRoation() == ImageRotation.ROTATION_180;
                // Example: a 1280x720 frame turned by 90 or 270 degrees ends up 720 wide and 1280
                // high.
                int width = half ? mImageDataEntity.getWidth() : mImageDataEntity.getHeight();
                int height = half ? mImageDataEntity.getHeight() : mImageDataEntity.getWidth();
                byte[] rotation_I420 = new byte[mImageDataEntity.getYuvData().length];
                if (half) {
                    byte[] i4202 = new byte[rotation_I420.length];
                    YuvUtil.rotateI420(mImageDataEntity.getYuvData(), mImageDataEntity.getWidth(), mImageDataEntity.getHeight(), i4202, 90);
                    YuvUtil.rotateI420(i4202, mImageDataEntity.getHeight(), mImageDataEntity.getWidth(), rotation_I420, 90);
                } else {
                    YuvUtil.rotateI420(mImageDataEntity.getYuvData(), mImageDataEntity.getWidth(), mImageDataEntity.getHeight(), rotation_I420, mImageDataEntity.getRoation() == ImageRotation.ROTATION_270 ? 270 : 90);
                }
                mImageDataEntity.setWidth(width);
                mImageDataEntity.setHeight(height);
                mImageDataEntity.setRoation(ImageRotation.ROTATION_0);


                mImageDataEntity.setYuvData(rotation_I420);

            }

        }

        return mImageDataEntity;
    }

    /**
     * 取出队列中的图像交给识别服务
     */
    Runnable mProcessImageRunnable = new Runnable() {
        @Override
        public void run() {

            // With a frame still in flight, this returns within 1000 ms of the last hand-off and
            // leaves the queued frame for the next post. After that the count is reset, so a lost
            // completion cannot block forever. For example, with a hand-off at 5000, a retry at
            // 5400 returns and a retry at 6100 proceeds.
            if(mFrameCount >= 1) {

                long time =System.currentTimeMillis();
                if(Math.abs(time-lastFeedTime)<1000){
                    return;
                }

                mFrameCount=0;
            }

            ImageDataEntity imageDataEntity = mImageQueue.poll();
            if (imageDataEntity == null) {
                return;
            }
            // The tag is recorded before feedData, so a completion reported during that call still
            // matches.
            synchronized (mFrameCountLock) {
                mFrameCount++;
                mInFlightTag = imageDataEntity.getImageTag();
            }
            TIME = System.currentTimeMillis();

            // The result handle receives the source image, mode and size before the service sees
            // the frame, so it can relate results to that frame.
            resultHandle.setSourceImage(imageDataEntity);
            resultHandle.setMode( imageDataEntity.getDetectSensitivity());
            resultHandle.setDestImageSize( imageDataEntity.getWidth(),  imageDataEntity.getHeight());
            lastFeedTime=TIME;
            if (recognzieService != null) {
                recognzieService.feedData(imageDataEntity, imageDataEntity.isContinue());
            }
        }
    };


    /**
     * 当前处理结束，准备下一帧传入
     */
    protected void readyForNextImage() {
        synchronized (mFrameCountLock) {
            mFrameCount--;
        }

        // Posting again picks up any frame that waited in the queue while the service was busy;
        // after stop the handler is null and nothing is posted.
        Handler handler = mImageDispatchHandler;
        if (handler != null) {
            handler.post(mProcessImageRunnable);
        }

    }


    /**
     * 暂停，资源释放
     */
    public void pause() {
        // Resets the gate, detaches the listener, drops any waiting frame and pauses the service;
        // the dispatch thread keeps running.
        mFrameCount = 0;
        mInFlightTag = null;
        resultHandle.setGestrueCallback(null);
        resultHandle.reset();
        if (mImageQueue != null) {
            mImageQueue.clear();

        }
        if (recognzieService != null) {
            recognzieService.pauseDetect();
        }
    }

    /**
     * 重新启动，初始化操作
     *
     * @param gestrueCallback
     */
    public void resume(OnRecognizeListener gestrueCallback) {
        // Rebuilds the dispatch thread if stop nulled it or it has died; the service and the
        // callback set in the constructor are kept.
        if (mImageDispatchHandlerThread == null || !mImageDispatchHandlerThread.isAlive() || mImageDispatchHandlerThread.isInterrupted()) {
            mImageDispatchHandlerThread = new HandlerThread("ImageDispatchHandlerThread");
            mImageDispatchHandlerThread.start();
            mImageDispatchHandler = new Handler(mImageDispatchHandlerThread.getLooper());
        }

        resultHandle.setGestrueCallback(gestrueCallback);
    }
    /**
     * 停止识别任务
     */
    public void stop() {

        // Stops the service first, then drops pending runnables and nulls the handler so feed and
        // readyForNextImage post nothing more; quitSafely then ends the thread.
        if (recognzieService != null) {
            recognzieService.stopDetect();
        }
        if (mImageDispatchHandler != null) {
            mImageDispatchHandler.removeCallbacksAndMessages(null);
            mImageDispatchHandler=null;
        }

        if(mImageDispatchHandlerThread!=null){
            mImageDispatchHandlerThread.quitSafely();
            mImageDispatchHandlerThread=null;


        }

    }


}
