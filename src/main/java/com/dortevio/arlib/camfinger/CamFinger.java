/*
 * Connects a camera finger-capture processor to one selectable recognition function and delivers a
 * single result per request to a listener on the main thread. Captured frames or capture errors
 * are stored in a shared DataPrepare holder by the processor callback. start() picks the function
 * and either uses a frame already captured by prepareData() or starts a new capture.
 * sendResultIfReady() joins the two: once a function and usable data are both present, it runs the
 * function, posts the outcome to the main looper and clears the holder. Because each delivery
 * clears the holder and funcId, every new result needs another start() call.
 */
package com.dortevio.arlib.camfinger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.arlib.arfinger.ArlibUtils;
import com.dortevio.arlib.camfinger.func.AbsCFFunc;
import com.dortevio.arlib.utils.CFLog;
import com.dortevio.arlib.utils.ThreadPool;
import com.dortevio.arlib.utils.TimeDebug;
import com.dortevio.constants.CameraConstants;

import java.io.File;

public class CamFinger {
    public final static boolean IS_CLIP_IMG_FIRST  = true;

    /**
     * Set by start() and copied then reset to 0 when a result is queued, so the error callback
     * reports the function that produced that result.
     */
    private int funcId;

    public final static int FUNC_BOOK = 1;
    public final static int FUNC_WORD = 2;
    public final static int FUNC_QUESTION = 3;
    public final static int FUNC_SENT = 4;
    public final static int FUNC_CAL_CORRECT = 5;
    public final static int FUNC_READ_BOOK = 6;
    public final static int FUNC_PIN_YIN = 7;
    public final static int FUNC_POEM = 8;
    public final static int FUNC_FINGER_CN_WORD = 9;
    public final static int FUNC_FINGER_EN_WORD = 10;
    public final static int FUNC_GUIDE_BOOK = 11;
    public final static int FUNC_GUIDE_BOOK_NO_FINGER = 12;
    public final static int FUNC_FINGER_ASK_PARENT = 13;
    /**
     * The only id with special delivery: a result is still reported as a success without a saved
     * JPG when its raw finger coordinates are not -1.
     */
    public final static int FUNC_FINGER_POSITION = 2009;

    private Context mContext;
    private CFProcessor cfProcessor;
    private OnCamFinger onCamFinger;

    private ThreadPool mTheadPool;
    /**
     * Shared between the capture callback and start(), so a frame can arrive before or after a
     * function has been chosen.
     */
    private DataPrepare dataPrepare = new DataPrepare();
    public CamFinger(Context context){
        this.mContext = context.getApplicationContext();
        cfProcessor = new CFProcessor(mContext);
        if(mTheadPool == null){
            mTheadPool = new ThreadPool(1);
        }

    }

    public void openCam(){
        cfProcessor.openCamera(mContext);
    }

    /**
     * Clears any held frame and function before capturing early; sendResultIfReady() then returns
     * false while func is null, so the frame waits in dataPrepare for start().
     */
    public void prepareData(){
            CFLog.d("~prepareData");
            Log.v("LEM","camfinger time prepareData11111111111111111");
            initIfExceed();
            dataPrepare.release();
            cfProcessor.resetTryCount();
            cfProcessor.start(true,onCaptureFinger,mContext,false);
        Log.v("LEM","camfinger time prepareData444444444444444");
    }

    public void resetData(){
        dataPrepare.release();
    }

    /**
     * The listener is stored before sendResultIfReady() runs because an immediate result is posted
     * to the main thread, which reads onCamFinger there.
     */
    public void start(int funcId,   OnCamFinger onCamFinger){
        CFLog.d("~start");
        this.funcId = funcId;
        Log.v("LEM","camfinger time start11111111111111111"+"funcId="+funcId);
        initIfExceed();
        this.onCamFinger = onCamFinger;
        dataPrepare.func = CFFuncRegister.getInstance(mContext).getFunc(funcId);
        // A new capture starts only if no held frame could be used; otherwise the result from the
        // earlier prepareData() capture is delivered.
        if(!sendResultIfReady(false)){
            cfProcessor.start(dataPrepare.func.needFinger(),  onCaptureFinger, mContext,true);
        }
        Log.v("LEM","camfinger time start22222222222222222");
    }

    public void stop(){
        cfProcessor.stop();
        dataPrepare.release();
    }

    /**
     * Results already posted find a null listener when they run and are dropped; the processor
     * itself keeps running.
     */
    public void release(){
        onCamFinger = null;
    }

    public void stopInFloat(){
        cfProcessor.stopInFloat();
        dataPrepare.release();
    }

    /**
     * Recreates the processor if it is null, dropping any held frame and function first.
     */
    private void initIfExceed() {
        if(cfProcessor == null){
            dataPrepare.release();
            cfProcessor = new CFProcessor(mContext);
        }
    }

    /**
     * Both callbacks store their data and pass true, so a fresh capture is always delivered,
     * errors included.
     */
    private CFProcessor.OnCaptureFinger onCaptureFinger = new CFProcessor.OnCaptureFinger() {
        @Override
        public void onCaptureFinger(byte[] image, byte[] i420, int width, int hight, float x, float y) {
            Log.v("LEM aispeech_capture_lt","onCaptureFinger IMAGE CHECK x===="+x +"----y="+y+"---width="+width+"---hight="+hight+"---imgBytes="+image);
            dataPrepare.setData(image,i420,width,hight,x,y );
            sendResultIfReady(true);

        }
        @Override
        public void onCaptureError(byte[] image, byte[] i420, int  width, int hight, int errorCode) {
            CFLog.d("~onCaptureError "+ errorCode);
            Log.v("LEM","onCaptureError dataPrepare.func="+dataPrepare.func);
            dataPrepare.setError(image,i420,errorCode,width,hight);
            sendResultIfReady(true);
        }

    };


    /**
     * Returns true once a result is queued. Example: prepareData() stored error 3 and start() runs
     * with a finger-based function; errorCode>0 passes the outer test, but isFromCapture is false,
     * 3 is not negative and the function needs a finger, so false is returned and start() begins a
     * new capture.
     */
    private boolean sendResultIfReady(final boolean isFromCapture){
        Log.v("LEM aispeech_capture_lt","sendResultIfReady dataPrepare.func="+dataPrepare.func+"---dataPrepare.errorCode="+dataPrepare.errorCode);

        if(dataPrepare.func != null && (dataPrepare.isPrepareAll()||dataPrepare.errorCode>0 )) {
            Log.v("LEM aispeech_capture_lt","sendResultIfReady 11111111111111"+"sendIfError="+isFromCapture +"---dataPrepare.errorCode="+dataPrepare.errorCode+"----dataPrepare.needFinger="+dataPrepare.func.needFinger());
            final  AbsCFFunc func = dataPrepare.func;
            // error code 5 is accepted as a result when the function needs no finger
            if(isFromCapture || dataPrepare.errorCode < 0|| (!func.needFinger()&&dataPrepare.errorCode==5) ){
                // Unless the camera serves several functions, the processor is stopped on the pool
                // thread rather than on the calling thread.
                if(!CameraConstants.MULTI_FUNC_CAMERA) {
                    if(cfProcessor != null){
                        mTheadPool.start(new StopRunnable());
                    }
                }
                Log.v("LEM aispeech_capture_lt"," sendResultIfReady 2222222222222");
                int x = dataPrepare.x;
                int y = dataPrepare.y;
                int errorCode = dataPrepare.errorCode;
                AbsCFFunc.CFFuncData data;
                // On success the finger point may be remapped by the function before handle()
                // runs; otherwise an empty result carries only the stored error code.
                if(dataPrepare.isSucc(func.needFinger()) ){
                    Log.v("LEM aispeech_capture_lt"," sendResultIfReady 33333333333");
                    if(func.needAdjustXY()){
                        Point p = func.adjustXY(dataPrepare.sourceWidth,dataPrepare.sourceHight,x,y);
                        x = p.x;
                        y = p.y;
                    }

                    Log.v("LEM aispeech_capture_lt"," sendResultIfReady 44444444444");

                    data =   func.handle(dataPrepare.yuvData, dataPrepare.i420Data, dataPrepare.sourceWidth,dataPrepare.sourceHight, x, y);
                    cfProcessor.resetTryCount();
                }else{
                    cfProcessor.resetTryCount();
                    data = new AbsCFFunc.CFFuncData();
                    data.setErrorCode(errorCode);
                }
                if (CameraConstants.DEBUG_PIC) {
                    long endImageProc = System.currentTimeMillis();
                    TimeDebug.setEndImageProTime(endImageProc);
                }

                // The runnable uses only these captured copies, so clearing funcId and dataPrepare
                // below does not affect it.
                final  AbsCFFunc.CFFuncData postedData = data;
                // funcId is read when the result is posted, and is cleared after one delivery.
                final int postedFuncId = funcId;
                funcId = 0;
                // The listener is read when the runnable runs on the main thread, not when the
                // result is queued.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String path = postedData.getJpgPath();
                        String fullPath = postedData.getFullJpgPath();
                        int x = postedData.getFingerX();
                        int y = postedData.getFingerY();
                        int lx = postedData.getFingerRawX();
                        int ly = postedData.getFingerRawY();
                        int errorCode = postedData.getErrorCode();
                        boolean exist = false;
                        // A null or empty path leaves exist false, so the result goes to the
                        // special case or the error callback.
                        if(!TextUtils.isEmpty(path)){
                            File file = new File(path);
                            exist = file.exists();
                        }
                        Log.v("LEM","sendResultIfReady path="+path+"----exists="+exist);
                        final OnCamFinger listener = onCamFinger;
                        if(listener == null) {
                            return;
                        }
                        if(exist) {
                            listener.onCamFinger(path, fullPath, x, y,lx,ly);
                        }else if((postedFuncId==FUNC_FINGER_POSITION)&&lx != -1 && ly != -1){
                            listener.onCamFinger(path, fullPath, x, y,lx,ly);
                        }else{
                            CFLog.d("~result error:"+errorCode);
                            listener.onCamFingerError(errorCode,postedFuncId,ArlibUtils.getMessageByErrorCode(errorCode));
                        }


                    }
                });
                // Clears the frame and function so the next result needs a new start(); funcId was
                // already cleared above.
                dataPrepare.release();
                return true;
            }
        }
        return false;
    }

    /**
     * Reads cfProcessor when the pool runs it, not when it is queued.
     */
    private class StopRunnable implements Runnable{
        @Override
        public void run() {
            cfProcessor.stop();
        }
    }


    /**
     * errorCode -1 means no error; positive values come only from capture errors, and 5 counts as
     * success for functions that need no finger.
     */
    private  class DataPrepare {

        private byte[] yuvData;
        private byte[] i420Data;
        private int sourceWidth;
        private int sourceHight;
        private int x;
        private int y;
        private Bitmap mBitmap;
        private AbsCFFunc func;
        private int errorCode ;

        DataPrepare(){
            errorCode = -1;
        }


        /**
         * The holder is cleared and the frame size stored before scaling, because the rates are
         * multiplied by the new size; for example width 640 and xRate 0.5 give x 320.
         */
        public void setData(byte[] data,byte[] i420,int width,int hight, float xRate, float yRate ) {
            releaseWithoutFunc();
            setBitmap(data, i420,width,hight);
            this.x = (int) (sourceWidth * xRate);
            this.y = (int) (sourceHight * yRate);
            Log.v("LEM","setData!!!!!!!!!!!"+"x="+x +"----------y="+y);
        }
        /**
         * Keeps the frame with the error, so isSucc() can still accept code 5.
         */
        public void setError(byte[] data,byte[] i420,int errorCode,int width,int hight) {
            CFLog.d("setError 11111111111111" + "errorCode=" + errorCode );
            releaseWithoutFunc();
            setBitmap(data, i420,width,hight);
            this.errorCode = errorCode;
        }

        /**
         * Ready when a function is set, a frame or an error is present, and a finger function has
         * a positive point; a point of 0 in either axis counts as not found.
         */
        public boolean isPrepareAll() {
            CFLog.d("isPrepareAll 11111111111111");

                if(func == null) return false;
                CFLog.d("isPrepareAll 2222222" + "bitmap=" + mBitmap+"---errorCode="+errorCode + "---yuvData=" + yuvData);

                if(yuvData == null && errorCode < 0) return false;
                CFLog.d("isPrepareAll 333333" + "func.needFinger()=" + func.needFinger()+"---x="+x + "--y="+y);
                if(func.needFinger() &&(x <= 0 || y <= 0)) return false;
                return true;

        }

        /**
         * A frame is required; then no error, or code 5 for a function without a finger, counts as
         * success.
         */
        public boolean isSucc(boolean needFinger){
            if(yuvData == null) return false;
            if(errorCode < 0) return true;
            if(!needFinger&&errorCode==5) return true;
            return false;
        }

        public void release(){
            releaseWithoutFunc();
            func = null;
        }

        /**
         * Keeps func so a function chosen by start() survives a new capture that arrives after it.
         */
        public void releaseWithoutFunc(){
            this.x = 0;
            this.y = 0;
            errorCode = -1;
            mBitmap = null;
            yuvData = null;

        }

        /**
         * Stores references to the given arrays together with the source size used for scaling and
         * handle().
         */
        private void setBitmap(byte[] data,byte[] i420,int width,int hight){
            yuvData = data;
            i420Data = i420;
            sourceWidth = width;
            sourceHight = hight;
        }

    }


    /**
     * A success gives the JPG paths with adjusted and raw finger coordinates; an error gives the
     * code, the function id and a message for that code.
     */
    public interface OnCamFinger{
        void onCamFinger(String jpgPath, String fullPath, int fingerX, int fingerY,int fingerRawX,int fingerRawY);
        void onCamFingerError(int errorCode, int functionId, String msg);
    }




}
