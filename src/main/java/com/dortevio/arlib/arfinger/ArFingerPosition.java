/*
 * Turns camera preview frames into finger-position requests and, once a position comes back, cuts
 * the pointed-at region out of that frame and reports it. Frames reach feedData from this class's
 * own CFCam2 camera (opened in start) or from an external source, and go both to a preview
 * callback and to the shared recognition service. The service answers through
 * fingerRecognizeLitener, whose onPosition uses the stop-recognize flag and the last-stop time to
 * hold back further results after one is accepted. onGetPosition then filters by elapsed time and
 * finger movement and builds the function data, and onCharator delivers it, optionally after a
 * word check. start must run after construction so the listener is registered and the stop flag
 * cleared.
 */
package com.dortevio.arlib.arfinger;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.aifinger.service.callback.OnRecognizeListener;
import com.dortevio.arlib.ArConstants;
import com.dortevio.arlib.arfinger.callback.IWordDetectCallback;
import com.dortevio.arlib.camfinger.func.AbsCFFunc;
import com.dortevio.arlib.camfinger.processor.CFCam2;
import com.dortevio.constants.CameraConstants;
import com.dortevio.util.DebugTool;
import com.dortevio.util.MachineUtils;

/**
 * Holds the recognizer listener, the last frame conversion and the reference point used to skip
 * repeated positions; per-attempt state is guarded by this instance's monitor in onGetPosition and
 * start.
 */
class ArFingerPosition extends BaseArFinger {

    /**
     * Minimum change in normalized x and y, compared against the last delivered position, for a
     * new position to count as a move.
     */
    private final float X_GAP = 0.005f;
    private final float Y_GAP = 0.006f;
    /**
     * Counts fed frames; its string form is the tag passed with each frame to the recognition
     * service.
     */
    private long frameIndex = 0;
    private byte[] mirrorYUV = null;
    private int mPicWidth;
    private int mPicHeight;
    /**
     * Set by setGettingServerData; onGetPosition measures elapsed milliseconds from this moment.
     */
    private long readyDataTime = 0;
    private int TIME_GAP = 1400;
    private float currentX = 0f;
    private float currentY = 0f;
    /**
     * Updated only when onCharator delivers a result, so rejected or undelivered attempts leave
     * the reference point where it was.
     */
    private float lastX = 0f;
    private float lastY = 0f;
    /**
     * Counts too-close reports; reset to 0 whenever a normal position is accepted.
     */
    private int toocloseCount = 0;
    /**
     * Tag of the last accepted position; cancelRecognize compares against it and delivery passes
     * it on.
     */
    private String currentImageTag = "";
    /**
     * Cropped result of the current attempt; cleared before each attempt and after each delivery.
     */
    private AbsCFFunc.CFFuncData currentFunData;

    ArFingerPosition(Context activity) {
        this(activity, false);
    }

    ArFingerPosition(Context activity, boolean isExternCamera) {
        // Only the application context is kept; it is also the source of the main looper used for
        // delayed resets.
        mActivity = activity.getApplicationContext();
        this.isExternCamera = isExternCamera;
        init();
    }

    @Override
    public void setGettingServerData() {
        readyDataTime = System.currentTimeMillis();
    }

    @Override
    protected void feedData(byte[] rawData, int picWidth, int picHeight) {
        if (iCameraPreviewCallBack != null) {
            iCameraPreviewCallBack.onPreview(rawData, picWidth, picHeight);
        }
        if (fingerServiceInstants != null) {
            // Function ids 3 and 13 switch the instance to slow mode; nothing here switches it
            // back.
            if (getFunId() == 3 || getFunId() == 13) {
                setSlowMode(true);
            }
            // Incremented before feeding, so the first frame is tagged "1".
            frameIndex++;
            if (isSlowMode()){
                // In slow mode the service's overload with a trailing argument of 1 is used.
                fingerServiceInstants.feedData(rawData, picWidth, picHeight, "" + frameIndex, 1);
            }else {
                fingerServiceInstants.feedData(rawData, picWidth, picHeight, "" + frameIndex);
            }
        }
    }

    @Override
    protected void onTokenPicData(byte[] yuvData) {

    }

    private OnRecognizeListener fingerRecognizeLitener = new OnRecognizeListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onPosition(float x, float y, byte[] data, String tag, boolean isTooClose) {
            long currentTime = System.currentTimeMillis();
            // If recognition has stayed paused longer than getMaxStopTime, the pause is cleared
            // and this result is dropped, so the next result can be accepted.
            if (isStopRecognize() && Math.abs(currentTime - getLastStopTime()) > getMaxStopTime()) {
                Log.v("LEM", "FingerRecognizeResultHandle onPosition force to reset!!!!!!");
                setStopRecognize(false);
                return;
            }
            if (isStopRecognize()) {
                Log.v("LEM", "FingerRecognizeResultHandle onPosition stop recognize!!!!!!");
                return;
            }
            // Accepted position: the recognizer is paused before the frame is processed, so
            // results arriving before the pause is lifted are dropped.
            if (isTooClose == false) {
                currentImageTag = tag;
                if (mArFingerCallBack != null) {
                    mArFingerCallBack.onStartDetected();
                }
                if (mArFingerCallBack != null) {
                    mArFingerCallBack.onFingerPosition(null, x, y, false);
                }
                toocloseCount = 0;
                setLastStopTime(System.currentTimeMillis());
                setStopRecognize(true);
                Log.v("LEM","onPosition 11111111111111");
                onGetPosition(x, y, data);
                Log.v("LEM","onPosition 2222222222222222");
            } else {
                // Too-close reports act only when more than 1500 ms have passed since the last
                // pause, and only the first one after an accepted position does anything. Example:
                // first report sets toocloseCount to 1 and pauses for 500 ms; the second makes it
                // 2 and returns at once.
                if (Math.abs(currentTime - getLastStopTime()) > 1500) {
                    toocloseCount++;
                    if (toocloseCount > 1) return;
                    if (mArFingerCallBack != null) {
                        mArFingerCallBack.onStartDetected();
                    }
                    setLastStopTime(System.currentTimeMillis());
                    setStopRecognize(true);
                    // The reset runs on the main looper 500 ms later, clearing the pause and
                    // reporting onStopDetected.
                    Handler uiHandler = new Handler(mActivity.getMainLooper());
                    uiHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setStopRecognize(false);
                            if (mArFingerCallBack != null) {
                                mArFingerCallBack.onStopDetected();
                            }
                        }
                    }, 500);
                }
            }
        }

        @Override
        public void cancelRecognize(String imgTag) {
            // Cancels only when both tags are non-empty and equal; it lifts the pause so
            // recognition resumes.
            if (TextUtils.isEmpty(imgTag) == false && TextUtils.isEmpty(currentImageTag) == false) {
                if (imgTag.equals(currentImageTag)) {
                    setStopRecognize(false);
                    if (arFingerWordCallBack != null) {
                        arFingerWordCallBack.onCancelRecognize(currentImageTag);
                    }
                }
            }
        }
    };

    private void initCamera() {
        // Builds the camera with preview data enabled and the finger frame-rate range; on
        // portrait-screen machines height and width are exchanged.
        CFCam2.Builder builder = new CFCam2.Builder().setNeedPreViewData(true).resetCameraId().setFpsRanges(ArConstants.FINGER_CAMERA_FRAME_RANGE);
        if (MachineUtils.isPorScreenMachine(mActivity) == true) {
            builder.setExchangeHeightAndWidth(true);
        } else {
            builder.setExchangeHeightAndWidth(false);
        }
        // Size is passed as height then width, matching the call in start.
        builder.setPreviewPictureSize(getPreviewHeight(), getPreviewWidth());
        mCamera = builder.build();
        mCamera.setCaptureImageFormat(CameraConstants.CAMERA_DEFAULT_FORMAT);
        mCamera.setPreviewImageFormat(CameraConstants.CAMERA_DEFAULT_FORMAT);
    }

    protected void init() {
        // our camera.
        if (!isExternCamera) {
            // An external camera means frames arrive through feedData without a camera built here.
            initCamera();
        }
        // get the recognize service.
        fingerServiceInstants = FingerServiceInstants.getInstants(mActivity);
    }

    /**
     * Synchronized on this instance, the same monitor onGetPosition locks.
     */
    @Override
    protected synchronized void start() {
        if (fingerServiceInstants == null) {
            return;
        }
        if (fingerServiceInstants != null) {
            // The service's existing callback is removed before this listener is added.
            fingerServiceInstants.removeCallback();
            // start the recognize service.
            fingerServiceInstants.addCallback(fingerRecognizeLitener);
        }
        // Clearing the pause lets the first position after start be accepted.
        setStopRecognize(false);
        if (!isExternCamera) {
            // The camera is rebuilt on every start, replacing the one made in init.
            initCamera();
            if (mCamera != null) {
                // the callback to handle after we take the pic.
                mCamera.addPictureCallback(cameraPictureCallback);
                // set the preview image size.
                mCamera.setPreviewPictureSize(getPreviewHeight(), getPreviewWidth());
                mCamera.setNeedPreViewData(true);
                mCamera.setCustomCameraParams(false);
                mCamera.setFpsRanges(ArConstants.FINGER_CAMERA_FRAME_RANGE);
                if (ArConstants.ENABLE_SYSTEM_CAMERA_MIRROR) {
                    mCamera.openCamera(mActivity, CFCam2.MIRROR_EXTEND);
                } else {
                    mCamera.openCamera(mActivity);
                }
            }
        }
    }

    /**
     * Marks the current round complete and delivers currentFunData only when both it and the
     * callback exist. With checkWord set, delivery waits for the word count; otherwise it happens
     * at once.
     */
    private void onCharator() {
        isCurrentTimeComplete = true;
        if (mArFingerCallBack != null && currentFunData != null) {
            if (checkWord) {
                checkWord(currentFunData.getCutYuvData(), currentFunData.getCutPicWidth(), currentFunData.getCutPicHeight(), new IWordDetectCallback() {

                    @Override
                    public void onWord(int fwfindCount) {
                        Log.v("LEM", "progress-test onCharator onWord count=" + fwfindCount);
                        lastX = currentX;
                        lastY = currentY;
                        AbsCFFunc.deleteTempFile();
                        PIC_DEAL_TIME_END = System.currentTimeMillis();
                        // A word count of 0 reports error code 5 instead of a picture.
                        if (fwfindCount == 0) {
                            if (mArFingerCallBack != null) {
                                mArFingerCallBack.onError(5, false, -1, "No word !!!!!!");
                            }
                        } else {
                            if (mArFingerCallBack != null) {
                                // currentFunData is checked again because a later onGetPosition
                                // may have cleared it before this callback ran.
                                if (currentFunData == null) {
                                    if (mArFingerCallBack != null) {
                                        mArFingerCallBack.onError(5, false, -1, "No word !!!!!!");
                                    }
                                } else {
                                    mArFingerCallBack.onArQuestionPicReady(currentFunData.getJpgPath(), currentFunData.getFullJpgPath(), currentFunData.getFingerX(), currentFunData.getFingerY(),
                                            currentFunData.getFingerRawX(), currentFunData.getFingerRawY(),currentImageTag);
                                }
                            }
                        }
                        currentFunData = null;
                    }
                });
            } else {
                lastX = currentX;
                lastY = currentY;
                AbsCFFunc.deleteTempFile();
                PIC_DEAL_TIME_END = System.currentTimeMillis();
                if (mArFingerCallBack != null) {
                    mArFingerCallBack.onArQuestionPicReady(currentFunData.getJpgPath(), currentFunData.getFullJpgPath(), currentFunData.getFingerX(), currentFunData.getFingerY(),
                            currentFunData.getFingerRawX(), currentFunData.getFingerRawY(),currentImageTag);
                }
                currentFunData = null;
            }
        }
    }


    /**
     * Runs on the listener's thread; x and y are normalized to 0..1 of the converted frame.
     */
    private void onGetPosition(float x, float y, byte[] data) {
        Log.v("LEM", "onGetPosition x=" + x + "---y=" + y);
        // Start of the picture-processing timing that onCharator closes with PIC_DEAL_TIME_END.
        PIC_DEAL_TIME_START = System.currentTimeMillis();
        long currenttime = System.currentTimeMillis();
        synchronized (this) {
            currentFunData = null;
            currentX = x;
            currentY = y;
            // programs for debug
            Log.v("LEM", "onGetPosition onCharator 111111111 Math.abs(currentX - lastX)=" + Math.abs(currentX - lastX) + "---Math.abs(currentY - lastY) ="
                    + Math.abs(currentY - lastY) + "====" + Math.abs(currenttime - readyDataTime));
            // handle the frame when the finger has moved after the time gap, or when the last handling is long ago
            if ((Math.abs(currenttime - readyDataTime) > TIME_GAP) && (Math.abs(currentX - lastX) > X_GAP || Math.abs(currentY - lastY) > Y_GAP)
                    || Math.abs(currenttime - readyDataTime) > 10000)
            {
                // Reached when (more than TIME_GAP ms since readyDataTime and x moved over X_GAP
                // or y over Y_GAP) or more than 10000 ms passed. Example: 2000 ms elapsed, x moved
                // 0.003, y 0.004: neither gap exceeded, so onStopDetected is reported instead.
                YuvData yuvData = ArlibUtils.changeSourcePic(data, sourceWidth, sourceHeigh);
                mirrorYUV = yuvData.yuv;
                mPicHeight = yuvData.height;
                mPicWidth = yuvData.width;
                // Normalized coordinates are scaled by the converted dimensions; x = 0.5 on a
                // width of 1280 gives picx 640.
                int picx = (int) (mPicWidth * x);
                int picy = (int) (mPicHeight * y);
                // The cropping function is picked by the current function id.
                currentFunData = ArlibUtils.getCustomFuncData(mActivity, mirrorYUV, mPicWidth, mPicHeight, picx, picy, getFunId());
                Log.v("LEM-debugtime", "图片处理完成 onFinger=" + System.currentTimeMillis());
                if (CameraConstants.DEBUG_SOURCE_PIC) {
                    DebugTool.saveByteFile(mirrorYUV, "aitest");
                }
                onCharator();
            } else {
                if (mArFingerCallBack != null) {
                    mArFingerCallBack.onStopDetected();
                }
            }
        }
    }


}
