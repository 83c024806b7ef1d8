/*
 * Drives camera-based finger and text recognition. A factory picks the easy or the full position
 * subclass. Camera frames arrive through cameraPictureCallback, their size is recorded, and they
 * are passed to the subclass's feedData. The preview index is then reported to the listener.
 * onResume and onPause post delayed messages to mHandler, which either restart the subclass or
 * pause recognition and close the camera. An optional word check builds a TextDetectService on a
 * background thread and reports word counts. Many getters here return empty defaults for
 * subclasses to override.
 */
package com.dortevio.arlib.arfinger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dortevio.aifinger.data.Recognition;
import com.dortevio.aifinger.data.TextRecognition;
import com.dortevio.aifinger.image.ImageDataEntity;
import com.dortevio.aifinger.image.ImageRotation;
import com.dortevio.aifinger.service.BaseService;
import com.dortevio.aifinger.service.TextDetectService;
import com.dortevio.aifinger.service.callback.IDetectCallBack;
import com.dortevio.aifinger.service.callback.OnRecognizeListener;
import com.dortevio.aifinger.utils.Constant;
import com.dortevio.arlib.arfinger.callback.IArFingerCallBack;
import com.dortevio.arlib.arfinger.callback.IArFingerCallBackEx1;
import com.dortevio.arlib.arfinger.callback.IArFingerWordCallBack;
import com.dortevio.arlib.arfinger.callback.ICameraPreviewCallBack;
import com.dortevio.arlib.arfinger.callback.IWordDetectCallback;
import com.dortevio.arlib.camfinger.processor.CFCam2;
import com.dortevio.arlib.camfinger.processor.CameraException;
import com.dortevio.arlib.camfinger.processor.CameraPictureCallback;
import com.dortevio.constants.CameraConstants;
import com.dortevio.util.MachineCompatUtils;

import java.util.List;

public abstract class BaseArFinger {

    public static final int LAN_EN = 1;
    public static final int LAN_CN = 2;
    public static final int TYPE_POSITION = 0;
    public static final int TYPE_WORD_POSITION = 1;
    public static final int TYPE_POSITION_EASY = 2;
    // 相机拍照结果码， 因为其他是系统的这里定义一个自定义的
    public static final int CUSTOM_ERROR_CODE_TOO_FAR = 2001;

    protected ICameraPreviewCallBack iCameraPreviewCallBack;

    public boolean isSlowMode() {
        return isSlowMode;
    }

    public void setSlowMode(boolean slowMode) {
        isSlowMode = slowMode;
    }

    /**
     * TYPE_POSITION_EASY gives ArFingerEasyPosition, and any other value, including TYPE_POSITION
     * and TYPE_WORD_POSITION, gives ArFingerPosition; externcamera is passed on to the
     * constructor.
     */
    public static BaseArFinger getInstance(Context activity, int exter, boolean externcamera) {
        if (TYPE_POSITION_EASY == exter) {
            return new ArFingerEasyPosition(activity, externcamera);
        } else {
            return new ArFingerPosition(activity, externcamera);
        }
    }

    /**
     * Same choice as the overload above, using the constructors without the external camera flag.
     */
    public static BaseArFinger getInstance(Context activity, int exter) {
        if (TYPE_POSITION_EASY == exter) {
            return new ArFingerEasyPosition(activity);
        } else {
            return new ArFingerPosition(activity);
        }
    }

    // 识别引擎状态
    public static final int ENGINE_STATE_OCR = 1;
    public static final int ENGINE_STATE_FINGER_RECOGNZIE = 2;


    protected final int LOCAL_WORD_COUNT = 1;
    /**
     * Starts in the OCR state; the setter stores any int without checking it against the
     * ENGINE_STATE constants.
     */
    protected int currentRecognizeState = BaseArFinger.ENGINE_STATE_OCR;
    protected Context mActivity;
    protected IArFingerWordCallBack arFingerWordCallBack;
    /**
     * Counts frames since the last start: message 1 resets it to 0, and each preview frame
     * increments it after feedData has run.
     */
    protected int frameIndex = 0;
    protected IArFingerCallBack mArFingerCallBack;

    protected CFCam2 mCamera;

    protected boolean isCurrentTimeComplete = true;
    protected boolean isExtraPosition = false;
    /**
     * Volatile so a flag written on one thread is seen by threads that read it through
     * isStopRecognize.
     */
    protected volatile boolean stopRecognize = false;
    protected FingerServiceInstants fingerServiceInstants;
    /**
     * Width and height of the most recent preview frame, written on every onGetCameraFrameData
     * call.
     */
    protected int sourceWidth;
    protected int sourceHeigh;

    public static long PIC_DEAL_TIME_START = 0;
    public static long PIC_DEAL_TIME_END = 0;
    // 上次停止的时间
    protected long lastStopTime = 0;

    protected IArFingerCallBackEx1 arFingerToPositionCallBack;

    /**
     * 检查是否有字
     */
    protected boolean checkWord = false;
    /**
     * 是否是低速模式
     */
    protected boolean isSlowMode = false;
    /**
     * 是否使用外接相机
     */
    protected boolean isExternCamera = false;

    /**
     * Adapts camera events to this object: a taken picture goes to the listener and then to
     * onTokenPicData, preview frames go to onGetCameraFrameData, and errors and disconnects are
     * ignored.
     */
    protected CameraPictureCallback cameraPictureCallback = new CameraPictureCallback() {
        @Override
        public int getCaptureFormat() {
            return 0;
        }

        @Override
        public void onCameraPictureTaken(byte[] data, int width, int hight) {
            Log.v("LEM","onCameraPictureTaken");

            if (BaseArFinger.this.mArFingerCallBack != null) {
                BaseArFinger.this.mArFingerCallBack.onCameraPicToken(data, width, hight);
            }
            // Runs after the listener, so the listener always sees the picture before the subclass
            // hook does.
            onTokenPicData(data);
        }

        @Override
        public void onCameraPictureError(int errortype, CameraException e) {

        }

        @Override
        public void onCameraDisconnect() {

        }

        @Override
        public void onCameraPreview(byte[] MirrorData, int width, int height, int format, int previewIndex, int previewTime) {
            onGetCameraFrameData(MirrorData, width, height, format, previewIndex);

        }
    };

    protected abstract void feedData(byte[] mirrordata, int width, int hight);

    protected abstract void start();

    /**
     * 开启或关闭有字检测，开启时在后台线程创建 TextDetectService
     */
    public void setCheckWord(final Context context, boolean check) {
        checkWord = check;
        // A service is built only when checking is turned on and none exists yet; turning checking
        // off keeps the existing service. Because it is built on a new thread, checkWord calls
        // made before that thread finishes do nothing and never invoke their callback.
        if (check && textDetectService == null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    textDetectService = TextDetectService.getInstance(context);
                }
            });
            thread.start();
        }
    }

    /**
     * Wraps one I420 frame as a single-shot, unrotated, unflipped, non-NV21 image with sensitivity
     * 0 and feeds it to the text detector. The callback receives the number of text items, or -1
     * when the recognition or its text result is null, or when detection fails. Without a service
     * it returns at once and the callback is never called.
     */
    protected void checkWord(byte[] i420, int width, int height, final IWordDetectCallback wordCallback) {
        Log.i(Constant.TAG, "TextDetectService checkWord 1111textDetectService="+textDetectService);
        if (textDetectService != null) {
            ImageDataEntity image = new ImageDataEntity();
            image.setWidth(width);
            image.setHeight(height);
            image.setFlip(false);
            image.setRoation(ImageRotation.ROTATION_0);
            image.setNv21(false);
            image.setDetectSensitivity(0);

            // The same array serves as both the plain data and the YUV data of the entity.
            image.setData(i420);
            image.setYuvData(i420);
            image.setContinue(false);
            // The callback is registered before feedData, so the result for this frame goes to
            // this call's wordCallback.
            textDetectService.setDetectCallBack(new IDetectCallBack() {
                @Override
                public void setGestrueCallback(OnRecognizeListener gestrueCallback) {

                }

                @Override
                public void onSuccess(BaseService service, Recognition recognition, ImageDataEntity image) {
                    if (wordCallback != null) {
                        if (recognition != null) {
                            TextRecognition textRecognition = recognition.getTextRecognition();
                            if (textRecognition != null) {
                                List<TextRecognition.Item> words = textRecognition.getItems();
                                wordCallback.onWord(words.size());
                            } else {
                                wordCallback.onWord(-1);
                            }
                        } else {
                            wordCallback.onWord(-1);
                        }

                    }
                }

                @Override
                public void onFail(int id, String errorcode, String errormsg) {
                    if (wordCallback != null) {
                        wordCallback.onWord(-1);
                    }

                }

                @Override
                public void onOneFrameDone(String picinfo) {

                }

                @Override
                public void reflash(Recognition dowith) {

                }
            });
            textDetectService.feedData(image, image.isContinue());
        }

    }

    /**
     * Empty hook for subclasses, called after the listener has received a taken picture.
     */
    protected void onTokenPicData(byte[] data) {

    }

    /**
     * The subclass receives each frame synchronously before frameIndex advances, so the first
     * frame after a start is fed while frameIndex is 0 and frameIndex becomes 1 once feedData
     * returns.
     */
    public void onGetCameraFrameData(byte[] MirrorData, int width, int height, int format, int previewIndex) {
        this.sourceWidth = width;
        this.sourceHeigh = height;
        feedData(MirrorData, width, height);
        frameIndex++;
        if (mArFingerCallBack != null) {
            mArFingerCallBack.onPreview(previewIndex);
        }

    }

    public void resetExtraPosition() {
        isExtraPosition = false;
    }



    /**
     * Cancels any pending start or stop and schedules a start after 150 ms. If onPause is followed
     * by onResume within that window, the stop is dropped and only the start runs.
     */
    public void onResume() {
        Log.v("LEM","onResume 1111111111111111111111");
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(1,150);

    }
    /**
     * Mirror of onResume: drops any pending start or stop and schedules a stop after 150 ms, so
     * only the last of several quick calls takes effect.
     */
    public void onPause() {
        Log.v("LEM","onPause 1111111111111111111111");
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2,150);

    }

    /**
     * A pause still queued in mHandler runs at once, before the references are cleared.
     */
    public void release() {
        if (mHandler.hasMessages(2)) {
            mHandler.removeMessages(2);
            // dispatchMessage is called directly, so the stop runs on the caller's thread while
            // mCamera and fingerServiceInstants are still set.
            mHandler.dispatchMessage(Message.obtain(mHandler, 2));
        }
        mArFingerCallBack = null;
        cameraPictureCallback = null;
        mCamera = null;
        fingerServiceInstants = null;
        if (textDetectService != null) {
            textDetectService.removeDetectCallBack();
        }
    }

    public void setArFingerWordCallBack(IArFingerWordCallBack arFingerWordCallBack) {
        this.arFingerWordCallBack = arFingerWordCallBack;
    }

    public void setArFingerCallBack(IArFingerCallBack ls) {
        mArFingerCallBack = ls;
    }



    public void setCameraPreviewCallBack(ICameraPreviewCallBack iCameraPreviewCallBack) {
        this.iCameraPreviewCallBack = iCameraPreviewCallBack;
    }


    public void setGettingServerData() {

    }

    /**
     * Message 1 resets frameIndex and calls the subclass's start. Message 2 pauses the recognize
     * handle, detaches the picture callback and closes the camera. The no-argument Handler binds
     * to the looper of the thread that constructs this object, so that thread needs a Looper.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    frameIndex = 0;
                    start();
                    break;
                case 2:
                    if (fingerServiceInstants != null) {
                        fingerServiceInstants.removeCallback();
                    }


                    if (mCamera != null) {
                        mCamera.removePictureCallback(cameraPictureCallback);
                        mCamera.closeCamera();
                    }
                    break;
            }
        }
    };

    public void takePhoto() {
        // Only takes a picture when preview mode is disabled and a camera is set.
        if(!CameraConstants.ENABLE_PREVIEW_MODE) {
            if (mCamera != null) {
                mCamera.takePicture(true);
            }
        }
    }




    public int getCurrentRecognizeState() {
        return currentRecognizeState;
    }

    public void setCurrentRecognizeState(int currentRecognizeState) {
        this.currentRecognizeState = currentRecognizeState;
    }

    public void setCurrentPosition(float pointx, float pointy, final String fingerpicpath) {

    }

    public void setArFingerCallBackEx1(IArFingerCallBackEx1 ls) {
        arFingerToPositionCallBack = ls;
    }


    protected TextDetectService textDetectService;

    /**
     * 抓拍一帧
     */
    public  void takeOneFrame(){

    }

    private int funId = 7;

    public int getFunId() {
        return funId;
    }

    public void setFunId(int funId) {
        this.funId = funId;
    }


    public boolean isStopRecognize() {
        return stopRecognize;
    }

    public void setStopRecognize(boolean stopRecognize) {
        this.stopRecognize = stopRecognize;
    }

    public long getLastStopTime() {
        return lastStopTime;
    }

    public void setLastStopTime(long lastStopTime) {
        this.lastStopTime = lastStopTime;
    }

    /**
     * Defaults to 15 seconds in milliseconds; the setter accepts an int value.
     */
    private long maxStopTime = 15 * 1000;

    public long getMaxStopTime() {
        return maxStopTime;
    }

    public void setMaxStopTime(int maxStopTime) {
        this.maxStopTime = maxStopTime;
    }

    /**
     * Plain holder for one YUV buffer and its dimensions.
     */
    public static class YuvData {
        public byte[] yuv;
        public int width;
        public int height;

    }

    public  void onGetOneFrame(byte[] currentRecognizeFrame, int mSourcePicWidth, int mSourcePicHeight){

    }

    /**
     * This getter and the following ones return null or -1 by default, meaning nothing is
     * available until a subclass overrides them.
     */
    public  Rect getCutPicRect(){
        return  null;
    }
    public  int getCutPicWidth(){
     return -1;
    }
    public  int getCutPicHeight(){
        return -1;
    }
    public  int getSourcePicWidth(){
        return -1;
    }
    public  Bitmap getArQuestionBmp(){
        return null;
    }

    public  int getSourcePicHeight(){
        return -1;
    }

    public  void resetRecognize(){

    }
    public  byte[] getPicYuvData(){
        return null;
    }
    public byte[] getCutPicYuvData() {
        return  null;
    }

    public   int getPreviewWidth(){
        // Returns a fixed preview width on the device model that isP758 detects, and 0 on all
        // other devices.
        if (MachineCompatUtils.isP758()) {
            return 3456;
        }else{
            return 0;
        }
    }
    public   int getPreviewHeight(){
        // Pairs with getPreviewWidth: a fixed height on the same model, and 0 elsewhere.
        if (MachineCompatUtils.isP758()) {
            return 4608;
        }else{
            return 0;
        }
    }

}
