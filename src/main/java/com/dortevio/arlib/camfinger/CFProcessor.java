/*
 * Runs a camera capture session: it takes a picture, turns it into an oriented I420 frame and,
 * when a finger is wanted, asks a recognizer for the fingertip position, retrying on misses. start
 * configures and opens the camera, then capture asks for a picture. The camera callback passes the
 * frame to getCameraData, which mirrors and rotates it into RoundData and then either feeds the
 * recognizer or calls handleResult directly. The recognizer listener stores a position or error 5
 * and calls handleResult, which either captures again or hands the consumed bytes to
 * OnCaptureFinger. RoundData, tryCount and the oriented width and height are shared by all these
 * callbacks.
 */
package com.dortevio.arlib.camfinger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Range;

import com.libyuv.util.YuvUtil;
import com.dortevio.aifinger.image.ImageDataSource;
import com.dortevio.aifinger.image.ImageRotation;
import com.dortevio.aifinger.service.RecognizeHandle;
import com.dortevio.aifinger.service.callback.OnRecognizeListener;
import com.dortevio.arlib.ArConstants;
import com.dortevio.arlib.camfinger.processor.CFCam2;
import com.dortevio.arlib.camfinger.processor.CameraException;
import com.dortevio.arlib.camfinger.processor.CameraPictureCallback;
import com.dortevio.arlib.utils.CFLog;
import com.dortevio.arlib.utils.TimeDebug;
import com.dortevio.constants.CameraConstants;
import com.dortevio.util.MachineCompatUtils;
import com.dortevio.util.MachineUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 视点处理
 */
class CFProcessor{

    /**
     * Delay in milliseconds before a retry, used only when nextRound is called with autoFocus
     * true; the calls here pass false, so retries are posted with no delay.
     */
    private static final int GAP_TIME = 1000;
    /**
     * Caps the captures per session when needFinger is set: capture raises tryCount before each
     * shot and handleResult retries only while tryCount is below 5, so the first shot plus four
     * retries give at most five pictures.
     */
    private static final int MAX_TRY_COUNT = 5;
    private Context mContext;
    private boolean isRunning;
    private OnCaptureFinger onCaptureFinger;
    private CFCam2 mCamera;
    /**
     * Scratch buffer for the mirrored frame, allocated once at width*hight*3/2 bytes from the
     * first frame seen (a full luma plane plus two quarter-size chroma planes) and reused after
     * that.
     */
    private byte[] mirrorYUV=null;
    /**
     * When true, each frame is sent to the recognizer and a missing finger leads to a retry; when
     * false, the frame is reported without recognition.
     */
    private boolean needFinger = true;
    /**
     * Number of captures in the current session; start, stop and camera errors set it back to 0.
     */
    private int tryCount = 0;
    private long updateTime;

    //获取bitmap和bitmapFingerPrint
    private RoundData roundData = new RoundData();
    private RecognizeHandle recognizeHandle;

    /**
     * Frame size after rotation, with width and height swapped for 90 and 270 degrees; these are
     * the dimensions given to the recognizer and to OnCaptureFinger.
     */
    private int dataWidth = 0;
    private int dataHight = 0;
    /**
     * Clearing isRunning along with the count makes the next start run the full camera setup
     * instead of only swapping the callback.
     */
    public void resetTryCount(){
        tryCount = 0;
        isRunning=false;
    }
    /**
     * When set, handleResult closes the camera after delivering a result, unless
     * CameraConstants.MULTI_FUNC_CAMERA is on.
     */
    private boolean isFinal = false;
    /**
     * Returns early, updating only needFinger and the callback, if a session is running and still
     * has retries left, or if the callback is null; no picture is taken in that case. Otherwise it
     * resumes the recognizer, reconfigures the camera, opens it with the context passed here
     * rather than the stored application context, and asks for the first picture.
     */
    public synchronized void start(boolean needFinger, OnCaptureFinger onCaptureFinger,Context mContext,boolean isFinal) {
        Log.v("LEM","start!!!!!!!!!!!!!!isRunning="+isRunning+"----onCaptureFinger="+onCaptureFinger+"----needFinger="+needFinger+"----tryCount="+tryCount+"--isCameraError="+isCameraError);
        this.isFinal = isFinal;
        if((isRunning && tryCount < MAX_TRY_COUNT) || onCaptureFinger == null){
            this.needFinger = needFinger;
            this.onCaptureFinger = onCaptureFinger;
            return;
        }
        isCameraError = false;
        isStop = false;
        isRunning = true;
        tryCount = 0;
        CFLog.d("~CFProcess start needFinger="+needFinger);
        this.needFinger = needFinger;
        this.onCaptureFinger = onCaptureFinger;
        // The listener passed here receives the positions and errors for frames fed to the
        // recognizer in getCameraData.
        recognizeHandle.resume(fingerRecognizeLitener);
        mCamera.setNeedPreViewData(false);
        mCamera.setCustomCameraParams(true);
        mCamera.setFpsRanges(ArConstants.ASK_CAMERA_FRAME_RANGE);
        // The P758 device gets a fixed size of 4608x3456, while every other device passes 0x0 to
        // CFCam2.
        if(MachineCompatUtils.isP758()){
            mCamera.setPreviewPictureSize(4608,3456);
        } else {
            mCamera.setPreviewPictureSize(0,0);
        }
        if(MachineCompatUtils.isP758()){
            mCamera.setCapturePictureSize(4608,3456);
        } else {
            mCamera.setCapturePictureSize(0,0);
        }
        mCamera.setCaptureImageFormat(CameraConstants.CAMERA_DEFAULT_FORMAT);
        mCamera.setPreviewImageFormat(CameraConstants.CAMERA_DEFAULT_FORMAT);
        if(MachineUtils.isPorScreenMachine(mContext)){
            mCamera.setExchangeHeightAndWidth(true);
        } else {
            mCamera.setExchangeHeightAndWidth(false);
        }
        Log.v("LEM","CFProcess camfinger time start111111");
        // Registered before the camera opens; capture also adds the same callback again on every
        // shot.
        mCamera.addPictureCallback(cameraPictureCallback);
        if(ArConstants.ENABLE_SYSTEM_CAMERA_MIRROR){
            mCamera.openCamera(mContext, CFCam2.MIRROR_EXTEND);
        } else {
            mCamera.openCamera(mContext);
        }
        Log.v("LEM","CFProcess camfinger time start22222");
        capture(false);
        Log.v("LEM","CFProcess camfinger time start33333");
    }
    /**
     * Uses the same size settings as start to open the camera, but registers no picture callback,
     * does not resume the recognizer and takes no picture.
     */
    public void openCamera(Context context){
        if(MachineCompatUtils.isP758()){
            mCamera.setPreviewPictureSize(4608,3456);
        } else {
            mCamera.setPreviewPictureSize(0,0);
        }
        if(MachineCompatUtils.isP758()){
            mCamera.setCapturePictureSize(4608,3456);
        } else {
            mCamera.setCapturePictureSize(0,0);
        }
        mCamera.setNeedPreViewData(false);
        mCamera.setCustomCameraParams(true);
        if(ArConstants.ENABLE_SYSTEM_CAMERA_MIRROR){
            mCamera.openCamera(context, CFCam2.MIRROR_EXTEND);
        } else {
            mCamera.openCamera(context);
        }
    }

    /**
     * Posted by nextRound on the main-looper handler, and it runs a retry capture with nextRound
     * set to true.
     */
    private Runnable captureRunnable = new Runnable() {
        @Override
        public void run() {
            capture(true);
        }
    };
    private Handler handler;

    /**
     * Receives the outcome of a session. Coordinates are in the rotated frame of size width x
     * hight, and RoundData gives up its references to the byte arrays when they are passed here.
     * errcode is 5 when no finger was found and 11 after a camera error.
     */
    public interface OnCaptureFinger {

        public void onCaptureFinger(byte[] picture,byte[] pictureI420, int width, int hight, float xPos, float yPos);

        public void onCaptureError(byte[] picture,byte[] pictureI420, int width, int hight, int errcode);
    }

    /**
     * Cancels any retry still queued on the handler and drops the round's buffers before closing
     * the camera; clearing isRunning lets the next start open it again.
     */
    public void stop() {
        CFLog.d("~CFProcessor stop");
        isStop = true;
        tryCount = 0;
        roundData.reset();
        handler.removeCallbacks(captureRunnable);
        mCamera.removePictureCallback(cameraPictureCallback);
        mCamera.closeCamera();
        isRunning = false;
    }
    public void stopInFloat(){
        stop();
    }

    /**
     * The handler is bound to the main looper, so retries posted by nextRound run on that thread.
     * The camera starts with an fps range of 5 to 30 and uses the same device-dependent preview
     * size as start.
     */
    public CFProcessor(Context context) {
        Log.v("LEM","CFProcessor111111111");
        mContext = context.getApplicationContext();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        mCamera = new CFCam2.Builder().setNeedPreViewData(false).setFpsRanges(new Range<Integer>(5,30)).setExchangeHeightAndWidth(MachineUtils.isPorScreenMachine(mContext))
                .setPreviewPictureSize(MachineCompatUtils.isP758() ? 4608 : 0,
                        MachineCompatUtils.isP758() ? 3456 : 0).build();
        mCamera.setCaptureImageFormat(CameraConstants.CAMERA_DEFAULT_FORMAT);
        updateTime = System.currentTimeMillis();
        recognizeHandle = RecognizeHandle.getInstants(mContext, 2);
    }

    private boolean isStop = false;
    private boolean isCameraError = false;
    /**
     * Each call counts toward MAX_TRY_COUNT before the picture is requested. nextRound is false
     * for the first shot from start and true for retries.
     */
    private void capture(boolean nextRound) {
        CFLog.d("~begin cam capture");
        ++tryCount;

        mCamera.addPictureCallback(cameraPictureCallback);
        mCamera.takePicture(nextRound);
    }
    /**
     * CameraConstants.ENABLE_PREVIEW_MODE decides whether the picture callback or the preview
     * callback passes frames to getCameraData, so only one of the two paths processes frames.
     */
    private CameraPictureCallback cameraPictureCallback = new CameraPictureCallback() {
        @Override
        public int getCaptureFormat() {
            return 0;
        }

        @Override
        public void onCameraPictureError(int errcode, CameraException e) {
            boolean isException = e != null;
            if(isException){
                e.printStackTrace();
            }
            Log.v("LEM","cameraPictureCallback onCameraPictureError errortype="+errcode);
            if(errcode == 2){
                Log.v("LEM","onCameraDisconnect isStop="+isStop+"--isRunning="+isRunning);
            }
            // A camera error clears the retry count and the running flag, then reports error 11
            // through handleResult using the last frame's dimensions, which are 0x0 if no frame
            // has been seen yet.
            resetTryCount();
            roundData.setResult(false, 11);
            handleResult(dataWidth, dataHight);
        }

        @Override
        public void onCameraPictureTaken(byte[] data, int width, int hight) {
            CFLog.d("~onCameraPictureTaken data=" + data + "---width=" + width + "---hight=" + hight);
            Log.v("LEM","CFProcessor onCameraPictureTaken camfinger time start1111111");
            if(!CameraConstants.ENABLE_PREVIEW_MODE){
                getCameraData(data, width, hight);
            }

        }

        @Override
        public void onCameraPreview(byte[] data, int width, int hight, int format, int framecount, int iso) {
            Log.v("LEM","CFProcessor onCameraPreview camfinger time start2222222222"+"needFinger="+needFinger);
            if(CameraConstants.ENABLE_PREVIEW_MODE){
                getCameraData(data, width, hight);
            }
        }

        @Override
        public void onCameraDisconnect() {

        }
    };

    /**
     * Chooses between a retry and a report. With needFinger set, error 5 and tryCount below 5, it
     * resets the round and captures again. Otherwise it takes the image and I420 bytes out of
     * RoundData and calls onCaptureError when errorCode is 0 or more, or onCaptureFinger with the
     * stored position. Example: a miss on the fifth capture leaves tryCount at 5, so the check 5 <
     * 5 fails and error 5 is reported. Without needFinger, only the presence of an image decides
     * the call.
     */
    private void handleResult(int width,int hight) {
        if (needFinger) {
            // 未检测到手指时重拍，最多 MAX_TRY_COUNT 次
            if ((roundData.getErrorCode() == 5) && (tryCount < MAX_TRY_COUNT)) {
                CFLog.d("~CFProcessor handle result nextRound");
                nextRound(true, false);
                return;
            }
        }
        // The consume calls null RoundData's references, so each array is handed over only once.
        byte[] bitmapBs = roundData.consumeBitmap();
        byte[] pictureI420 = roundData.cosumeI420();
        Log.v("LEM aispeech_capture_lt","handleResult needFinger="+needFinger+"----bitmapBytes="+bitmapBs+"---="+roundData.getErrorCode());
        if(needFinger){
            if(roundData.getErrorCode() >= 0){
                onCaptureFinger.onCaptureError(bitmapBs,pictureI420, width, hight, roundData.getErrorCode());
            } else {
                onCaptureFinger.onCaptureFinger(bitmapBs, pictureI420,width, hight, roundData.fingerX, roundData.fingerY);
            }
        } else {
            if(bitmapBs == null){
                onCaptureFinger.onCaptureError(bitmapBs,pictureI420, width, hight, roundData.getErrorCode());
            } else {
                onCaptureFinger.onCaptureFinger(bitmapBs,pictureI420, width, hight, roundData.fingerX, roundData.fingerY);
            }

        }

        // In single-function mode a final call closes the camera here; otherwise the camera stays
        // open for the next start.
        if (!CameraConstants.MULTI_FUNC_CAMERA && isFinal) {
            stop();
        }
    }

    /**
     * reset clears the round's images, position and error before the retry. The delay is GAP_TIME
     * only when autoFocus is true.
     */
    private void nextRound(boolean reset, boolean autoFocus) {
        if (reset) {
            roundData.reset();
        }
        int delay = (autoFocus ? GAP_TIME : 0);
        handler.postDelayed(captureRunnable, delay);
    }
     /**
      * Turns a raw frame into an upright I420 buffer and stores both the raw bytes and the I420
      * bytes in RoundData, then either feeds the recognizer or reports straight away. Null data
      * returns early.
      */
     private void getCameraData(byte[] data, int width, int hight) {
        if(data == null){
            Log.v("LEM","getCameraData data=null!!!!!!!!!!!!!!!!");
            return;
        }

        Log.v("LEM aispeech_capture_lt", "getCameraData width="+width+"---hight="+hight+"---data.length="+data.length);


        // Example: a 1920x1080 frame with a rotation of 90 gives dataWidth 1080 and dataHight
        // 1920.
        if(ArConstants.PIC_ROTATION_DELTA == 90 || ArConstants.PIC_ROTATION_DELTA == 270){
            dataWidth = hight;
            dataHight = width;
        } else {
            dataWidth = width;
            dataHight = hight;
        }
        Log.v("LEM","getCameraData dataWidth="+dataWidth+"---dataHight="+dataHight);

        if(CFLog.debugMode){
            TimeDebug.setEndPhotoTime(System.currentTimeMillis());
        }

        if(CFLog.debugMode){
            TimeDebug.setStartImageProTime(System.currentTimeMillis());
        }
        // 图像处理
        long startTime=System.nanoTime();

        if(mirrorYUV==null){
            mirrorYUV=new byte[width*hight*3/2];
        }
        byte[] bstempI420=data;
        // NV21 数据先转换为 I420
        if(CameraConstants.CAMERA_DEFAULT_FORMAT == 268435459) {
             bstempI420 = new byte[width * hight * 3 / 2];
             YuvUtil.nv21ToI420(data,width,hight,bstempI420);
         }

        // When mirroring is enabled, it is applied before any rotation.
        if(ArConstants.PIC_ROTATION_DELTA !=0){
            // 图像镜像
            if(ArConstants.CAMERA_FLIP){
                YuvUtil.mirrorI420(bstempI420,width,hight,mirrorYUV);
                // 旋转
                if(ArConstants.PIC_ROTATION_DELTA!=180){
                    YuvUtil.rotateI420(mirrorYUV,width,hight,bstempI420,ArConstants.PIC_ROTATION_DELTA);
                } else{
                    // A 180 degree turn is done as two 90 degree turns. The second call passes
                    // hight,width because the first turn swaps them, so 640x480 becomes 480x640
                    // and then 640x480 again.
                    byte[] dstTemp=new byte[width*hight*3/2];
                    YuvUtil.rotateI420(mirrorYUV,width,hight,dstTemp,90);
                    YuvUtil.rotateI420(dstTemp,hight,width,bstempI420,90);
                }

            } else{
                // 旋转
                byte[] dstTemp=new byte[width*hight*3/2];
                // The rotation writes into a fresh buffer, and bstempI420 then points to that
                // buffer.
                if(ArConstants.PIC_ROTATION_DELTA!=180){
                    YuvUtil.rotateI420(bstempI420,width,hight,dstTemp,ArConstants.PIC_ROTATION_DELTA);
                    bstempI420=dstTemp;
                } else{
                    YuvUtil.rotateI420(bstempI420,width,hight,dstTemp,90);

                    YuvUtil.rotateI420(dstTemp,hight,width,bstempI420,90);

                }

            }
            roundData.setI420(bstempI420);
        } else{
            Log.e("LEM aispeech_capture_lt", "11111111111111111111--");
            if(ArConstants.CAMERA_FLIP){
                byte[] mirrorYUV1=new byte[width*hight*3/2];
                YuvUtil.mirrorI420(bstempI420,width,hight,mirrorYUV1);
                bstempI420=mirrorYUV1;
                roundData.setI420(bstempI420);
            } else{
                roundData.setI420(bstempI420);
            }
        }
        long endTime=System.nanoTime();
        Log.e("LEM aispeech_capture_lt", "getCameraData 照相机YUV图像进行镜像，用时："+((endTime-startTime)/1000000f));

        // The array received from the camera is kept as the image bytes for OnCaptureFinger,
        // alongside the oriented I420 copy.
        roundData.setImg(data);

        if(CFLog.debugMode){
            TimeDebug.setStartFingerTime(System.currentTimeMillis());
        }

        if (needFinger) {
            ImageDataSource image = new ImageDataSource();
            image.setFormat(268435457);
            image.setData(roundData.getImgBytesI420());
            image.setNv21(false);
            image.setFlip(false);
            // The frame is already oriented, so the recognizer gets rotation 0 and the swapped
            // dataWidth x dataHight size. Its result arrives later through fingerRecognizeLitener,
            // which calls handleResult.
            image.setRoation(ImageRotation.ROTATION_0);
            image.setWidth(dataWidth);
            image.setHeight(dataHight);
            image.setContinue(false);
            image.setSaleSizeFirst(true);
            Log.v("LEM aispeech_capture_lt","CFProcessor onCameraPictureTaken camfinger time start2222222222");
            recognizeHandle.feed(image);
            Log.v("LEM aispeech_capture_lt","CFProcessor onCameraPictureTaken camfinger time start2222222222CameraConstants.CAMERA_FLIP="+ArConstants.CAMERA_FLIP);
        } else {
            // 仅获取照片,无需递归
            handleResult(dataWidth, dataHight);
        }
    }


    /**
     * Per-round state shared by the camera and recognizer callbacks. errorCode is -1 for success
     * or for no result yet; handleResult treats 5 as no finger found, and 11 is set after a camera
     * error. The fingertip coordinates stay at -1 until a position is recorded.
     */
    public static class RoundData{
        byte[] imgBytes;
        byte[] imgBytesI420;
        float fingerX;
        float fingerY;
        int errorCode;

        public RoundData() {
            reset();
        }

        public byte[] getImgBytes() {
            return imgBytes;
        }

        public void setImgBytes(byte[] imgBytes) {
            this.imgBytes = imgBytes;
        }

        public float getFingerX() {
            return fingerX;
        }

        public void setFingerX(float fingerX) {
            this.fingerX = fingerX;
        }

        public float getFingerY() {
            return fingerY;
        }

        public void setFingerY(float fingerY) {
            this.fingerY = fingerY;
        }
        public void reset(){
            reset(true);
        }
        /**
         * With consumeImg false, the buffers are kept and only the position and error are cleared;
         * the reset that takes no argument clears everything.
         */
        public void reset(boolean consumeImg) {
            imgBytes = consumeImg ? null : imgBytes;
            imgBytesI420 = consumeImg ? null: imgBytesI420;
            this.fingerX = -1;
            this.fingerY = -1;
            errorCode = -1;
        }

        public void setImg(byte[] img) {
            imgBytes = img;
        }
        public void setI420(byte[] img){
            imgBytesI420=img;
        }

        public byte[] getImgBytesI420(){
            return  imgBytesI420;
        }
        /**
         * Take-and-clear accessor: it returns the held array once and then holds null, the same as
         * consumeBitmap below.
         */
        public byte[] cosumeI420(){
            byte[] i420 = imgBytesI420;
            imgBytesI420 = null;
            return i420;
        }

        public byte[] consumeBitmap() {
            byte[] img = imgBytes;
            imgBytes = null;
            return img;
        }

        public void setXY(float x, float y) {
            this.fingerX = x;
            this.fingerY = y;
        }

        public void setResult(boolean success, int errorCode) {
            // A success stores -1 whatever code is passed.
            this.errorCode = success ? -1 : errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errcode) {
            Log.v("LEM","setErrorCode errorCode="+errcode);
            errorCode = errcode;
        }

    }
    private OnRecognizeListener fingerRecognizeLitener = new OnRecognizeListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onPosition(float xPos, float yPos, byte[] i420, String word, boolean fingerErr) {
            Log.v("LEM aispeech_capture_lt","CFProcessor onCameraPictureTaken onPosition 33333333333x="+xPos+"---y="+yPos);
            // A position counts as found only when x is 0 or more and y is above 0. For example, y
            // = 0 is stored as error 5 and may lead to a retry.
            if (xPos >= 0 && yPos > 0) {
                roundData.setResult(true, -1);
                roundData.setXY(xPos,yPos);
            } else {
                roundData.setResult(false, 5);
            }
            handleResult( dataWidth, dataHight);
        }

        @Override
        public void onError(int code) {
            // Recognizer errors are mapped to the same code 5 as a miss, so handleResult retries
            // them the same way.
            roundData.setResult(false, 5);
            handleResult(dataWidth, dataHight);
        }
    };
    private  byte[] readFile() {

        String sFileName = "/storage/emulated/0/11.yuv";
        final int MAX_BUFFER_SIZE = 640 * 480 * 3 / 2;
         byte[] bytes = new byte[MAX_BUFFER_SIZE];
        File file;
        FileInputStream fis = null;
        try {
            file = new File(sFileName);
            fis = new FileInputStream(file);
            InputStream bi = new BufferedInputStream(fis, MAX_BUFFER_SIZE);
            bi.read(bytes);
            bi.close();
            return bytes;
        } catch (Exception e) {
            return bytes;
        }
    }
}
