/*
 * Runs a text-detection model on fed frames on a single background thread and reports each frame
 * through the registered IDetectCallBack. A result comes back through onSuccess wrapped in a
 * Recognition, or through onFail with code 8 when nothing is found or detection throws;
 * onOneFrameDone with the frame's tag follows either way. Only the most recently fed entity is
 * kept, and each queued task reads it when it runs. stopDetect queues the model's close behind
 * pending tasks and shuts the executor down; a later feedData waits for that executor to end and
 * starts a new one.
 */
package com.dortevio.aifinger.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.aifinger.data.Recognition;
import com.dortevio.aifinger.data.TextRecognition;
import com.dortevio.aifinger.image.ImageDataEntity;
import com.dortevio.aifinger.image.ImageRotation;
import com.dortevio.aifinger.model.TextDetectModelExecutor;
import com.dortevio.aifinger.service.callback.IDetectCallBack;
import com.dortevio.aifinger.utils.Constant;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文字检测服务
 *
 */

public class TextDetectService implements BaseService {

    private static TextDetectService instance = null;

    private AtomicBoolean mDetectEnable = new AtomicBoolean(true);

    private ExecutorService executorService;

    private IDetectCallBack mDetectCallBack;//回调

    private TextDetectModelExecutor mModelExecutor;

    /**
     * Written by feedData and read by the task at run time, so two tasks queued before either one
     * runs both see the later frame.
     */
    private ImageDataEntity mImageDataEntity;

    private TextDetectService(Context context) {

        // The weak reference is read at once, while the parameter still holds the context, so the
        // executor receives the context itself.
        mModelExecutor = new TextDetectModelExecutor(new WeakReference<>(context).get(), Constant.TEXT_USE_PROCESSOR, false);

        mModelExecutor.init(Constant.TFLITE_TEXT_MODEL_NAMES, Constant.TEXT_MODEL_PATH);
        // The timing label uses the model path when it is set, otherwise the model names.
        if (!TextUtils.isEmpty(Constant.TEXT_MODEL_PATH)) {

            mModelExecutor.timeRecordBuilder.setModelName("Text Detect_" + Constant.TEXT_MODEL_PATH);
        } else {

            mModelExecutor.timeRecordBuilder.setModelName("Text Detect_" + Constant.TFLITE_TEXT_MODEL_NAMES);
        }


        executorService = Executors.newSingleThreadExecutor();

    }

    /**
     * Only the first call's context is used; creation is double-checked under the class lock.
     */
    public static TextDetectService getInstance(Context context) {

        if (null == instance) {
            synchronized (TextDetectService.class) {
                if (null == instance) {
                    instance = new TextDetectService(context);
                }
            }

        }
        return instance;
    }

    @Override
    public void resetParams() { }

    @Override
    public void setDetectCallBack(IDetectCallBack callBack) {
        this.mDetectCallBack = callBack;
    }

    @Override
    public void removeDetectCallBack() {
        this.mDetectCallBack = null;
    }

    @Override
    public void feedData(ImageDataEntity imageDataEntity, boolean continuepic) {

        this.mImageDataEntity = imageDataEntity;
        mDetectEnable.set(true);
        Log.i(Constant.TAG, "TextDetectService feedData 1111");
        // After stopDetect, this waits with no practical time limit for the old executor to end,
        // including its model-close task, before a fresh executor runs this frame. An interrupt
        // ends the wait and restores the thread's interrupt flag.
        if (executorService == null || executorService.isShutdown()) {
            Log.i(Constant.TAG, "TextDetectService feedData 2222");
            if (executorService != null) {
                try {
                    executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            executorService = Executors.newSingleThreadExecutor();
        }
        // continuepic is used only in this log line.
        Log.i(Constant.TAG, "TextDetectService feedData 2222=" + continuepic);
        executorService.execute(mDetectTask);

    }

    private Runnable mDetectTask = new Runnable() {
        @Override
        public void run() {

			Log.v("LEM", "Constant.MODEL_TYPE_TEXT startDetect mDetectTask");
            Log.i(Constant.TAG, "文字检测任务开始");
            try {

                // Maps the entity's rotation to degrees; any other value stays 0.
                int irotation = 0;

                if (ImageRotation.ROTATION_0.equals(mImageDataEntity.getRoation())) {
                    irotation = 0;
                } else if (ImageRotation.ROTATION_90.equals(mImageDataEntity.getRoation())) {
                    irotation = 90;
                } else if (ImageRotation.ROTATION_180.equals(mImageDataEntity.getRoation())) {
                    irotation = 180;
                } else if (ImageRotation.ROTATION_270.equals(mImageDataEntity.getRoation())) {
                    irotation = 270;
                }

                TextRecognition textRecognition = mModelExecutor.recognize(mImageDataEntity.getYuvData(), mImageDataEntity.getWidth(), mImageDataEntity.getHeight(), irotation, mImageDataEntity.isFlip(), mImageDataEntity.isNv21());

                // Without a callback nothing is reported, not even the frame completion.
                if (mDetectCallBack != null) {

                    if (textRecognition != null) {
                        Recognition recognition = new Recognition();
                        recognition.setTextRecognition(textRecognition);
                        mDetectCallBack.onSuccess(TextDetectService.this, recognition, mImageDataEntity);
                    } else {
                        mDetectCallBack.onFail(8, "文字未检测到结果", mImageDataEntity.getImageTag());
                    }

                    // Sent after either outcome so the caller can release its frame slot.
                    mDetectCallBack.onOneFrameDone(mImageDataEntity.getImageTag());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A thrown exception is reported like an empty result and still completes the
                // frame, so the caller's gate is not left waiting.
                if (mDetectCallBack != null) {
                    mDetectCallBack.onFail(8, "文字未检测到结果", mImageDataEntity.getImageTag());
                    mDetectCallBack.onOneFrameDone(mImageDataEntity.getImageTag());
                }
            }
        }
    };

    @Override
    public void pauseDetect() {

        // Only clears the flag; tasks already queued still run.
        mDetectEnable.set(false);

    }

    @Override
    public void stopDetect() {

        mDetectEnable.set(false);

        if (executorService != null) {
            if (!executorService.isShutdown()) {
                // shutdown() lets tasks already submitted finish but accepts no new ones; the model
                // is closed by a last task after them. The null-tag onOneFrameDone frees the
                // caller's frame slot.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the executor thread after any detections queued before it.
                        mModelExecutor.close();
                    }
                });
                executorService.shutdown();
                if (mDetectCallBack != null) {
                    mDetectCallBack.onOneFrameDone(null);
                }
            }
        }

    }
}
