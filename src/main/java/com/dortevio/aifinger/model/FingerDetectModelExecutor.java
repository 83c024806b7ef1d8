/*
 * Runs a fingertip model on a rectangle cut from a YUV camera frame. The public recognize converts
 * the crop to a square pixel array through YuvUtil and normalizes it into the direct buffer made
 * by init. execute then runs modelRun, postDeal and postProcess in that order. These steps pass
 * data through fields: recognize sets orgWidth, orgHeight and mHandRectF; modelRun sets
 * fingerResult; postDeal sets postData. Calls must therefore run in this order and must not
 * overlap. init must come before recognize.
 */
package com.dortevio.aifinger.model;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;

import com.libyuv.util.YuvUtil;
import com.dortevio.aifinger.data.FingerRecognition;
import com.dortevio.aifinger.utils.Constant;
import com.dortevio.aifinger.utils.ProductUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Model Runner : finger detect model class
 */
public class FingerDetectModelExecutor extends AbsImageExecutor {


    /**
     * Reused across calls; postProcess calls set on these points instead of allocating new ones.
     */
    private Point mFingerPoint = new Point();
    private Point mFingerPointInParent = new Point();

    /**
     * The crop rectangle in frame pixels; its left and top shift the predicted point back into
     * frame coordinates.
     */
    private RectF mHandRectF = new RectF();
    private ByteBuffer mByteBuffer;
    //模型输出结果
    private float[][] fingerResult = null;
    private int[] postData = null;


    public FingerDetectModelExecutor(Context context, int processor, boolean isQuantized) {
        super(context, processor, isQuantized);
        this.context = context;
        // Processor, quantization flag and device name are fixed once for every timing record this
        // runner prints.
        this.timeRecordBuilder.setProcessor(processor).setQuantized(isQuantized).setDeviceName(ProductUtils.getProductName());

    }

    /**
     * Initialize the model
     */
    @Override
    public void init(String modelName, String modelDesc) {
        interpreter = getInterpreter(context, modelName, modelDesc, processor);
        //input size: [1, FINGER_INPUT_SHAPE_SIZE, FINGER_INPUT_SHAPE_SIZE, 3]
        int bytePerChannel = isModelQuantized ? 1 : 4;
        // Quantized models take one byte per channel and float models four. For example, if the
        // input size were 128, a float model needs 128*128*3*4 = 196608 bytes.
        mByteBuffer = ByteBuffer.allocateDirect(1 * Constant.FINGER_INPUT_SHAPE_SIZE * Constant.FINGER_INPUT_SHAPE_SIZE * 3 * bytePerChannel);
        // Native order so the interpreter reads multi-byte values in the device's byte order.
        mByteBuffer.order(ByteOrder.nativeOrder());
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * The passed buffer and sizes are not read here: modelRun always feeds mByteBuffer, and
     * postDeal uses the orgWidth and orgHeight set by recognize.
     */
    public FingerRecognition execute(ByteBuffer imgBuffer, int width, int height) {
        if (Constant.debug) {
            Log.v(Constant.TAG, "finger detect execute run begin orgWidth=" + orgWidth + ",orgHeight=" + orgHeight);
        }

        modelRun();
        // Logs every output value, whether or not debug is on.
        printOutPut("finger detect execute fingerResult", fingerResult);
        postDeal();
        return postProcess();
    }

    public FingerRecognition postProcess() {
        // postData holds x and y inside the crop. For example, point (30,40) in a crop with left
        // 100 and top 50 gives (130,90) in the frame.
        mFingerPoint.set(postData[0], postData[1]);
        int fingerPointX = (int) (mFingerPoint.x + mHandRectF.left);
        int fingerPointY = (int) (mFingerPoint.y + mHandRectF.top);
        mFingerPointInParent.set(fingerPointX, fingerPointY);
        return new FingerRecognition(mFingerPointInParent);

    }

    private void printOutPut(String TAG1, float[][] finalResult) {
        for (int i = 0; i < finalResult.length; i++) {
            for (int j = 0; j < finalResult[i].length; j++) {
                Log.v(Constant.TAG, TAG1 + "=" + finalResult[i][j]);
            }
        }
    }

    /**
     * mYuvBytes is the whole frame with the given row strides; fingerRect is in frame pixels.
     */
    public FingerRecognition recognize(final byte[] mYuvBytes, int yRowStride, int uvRowStride,RectF fingerRect, boolean isFlip, int mRotation,boolean isNv21) {
        // Rounds, then clears the lowest bit, so the size is always even: a width of 101.4 rounds
        // to 101 and becomes 100.
        int width = Math.round((fingerRect.right - fingerRect.left)) >> 1 << 1;
        int height = Math.round((fingerRect.bottom - fingerRect.top)) >> 1 << 1;
        orgWidth = width;
        orgHeight = height;

        // Copied so the caller's later edits to fingerRect cannot move the mapped point.
        mHandRectF = new RectF(fingerRect);

        long startTime = SystemClock.uptimeMillis();

        // One int per pixel of the square model input, allocated fresh on each call.
        int[] mRgbBytes = new int[Constant.FINGER_INPUT_SHAPE_SIZE * Constant.FINGER_INPUT_SHAPE_SIZE];
        Rect changerect = new Rect();
        fingerRect.round(changerect);
        // Passes the crop origin, the even crop size, rotation, flip and the NV21 flag; the filled
        // mRgbBytes is what the model receives.
        YuvUtil.yuvProcessFingerPress(mYuvBytes, yRowStride, uvRowStride, orgWidth, orgHeight, (int) fingerRect.left, (int) fingerRect.top, mRgbBytes, Constant.FINGER_INPUT_SHAPE_SIZE, mRotation,
                isFlip, isNv21);

        Log.v("LEM","FingerRecognition recognize 1111111111111");


        //cost of conversion
        long endTime = SystemClock.uptimeMillis();
        // Recorded on every call, unlike the steps gated by D_TIME.
        timeRecordBuilder.setPreDealTime((endTime - startTime));
        Log.i(Constant.TAG, "[Finger] yuv rgb end:" + (endTime - startTime) + ", orgWidth:" + orgWidth + ", orgHeight:" + orgHeight);
        return recognize(mRgbBytes);

    }

    private FingerRecognition recognize(int[] rgbBytes) {
        // Overwrites mByteBuffer in place; the model reads that same buffer.
        getBufferFromPixels(rgbBytes, Constant.FINGER_INPUT_SHAPE_SIZE, Constant.FINGER_INPUT_SHAPE_SIZE, mByteBuffer);
        return recognize(mByteBuffer);
    }

    /**
     * to do finger detect
     *
     * @param image byteBuffer
     * @return finger detect entity
     */
    private FingerRecognition recognize(ByteBuffer image) {
        Log.v("LEM","FingerRecognition recognize");
        long start = System.currentTimeMillis();
        if (Constant.debug) {
            Log.v(Constant.TAG, "detect finger start:");
        }
        FingerRecognition fingerRecognition = execute(image, orgWidth, orgHeight);
        if (Constant.debug) {
            Log.v(Constant.TAG, "detect finger end:" + (System.currentTimeMillis() - start));
        }
        return fingerRecognition;

    }

    /**
     * Returns the same buffer it filled; timing is kept only when D_TIME is on.
     */
    private ByteBuffer getBufferFromPixels(int[] rgbBytes, int sizeX, int sizeY, ByteBuffer mByteBuffer) {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }
        YuvUtil.normalize(rgbBytes, sizeX, sizeY, 0, 1, mByteBuffer);
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setPreData2ByteBufferTime((endTime - startTime));
        }
        return mByteBuffer;
    }


    public void modelRun() {
        // A fresh 1x2 output array for each run, which the interpreter fills.
        fingerResult = new float[1][2];

        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }
        // Needs init to have run first, or interpreter is null.
        interpreter.run(mByteBuffer, fingerResult);
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setRunTime((endTime - startTime));
            Log.v(Constant.TAG, "finger detect run interpreter time:" + (endTime - startTime));
        }
    }

    public void postDeal() {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }
        // Sizes are passed height first, then width, matching the h_w parameter names.
        postData = post_finger_data(new float[]{orgHeight, orgWidth}, new float[]{Constant.FINGER_INPUT_SHAPE_SIZE, Constant.FINGER_INPUT_SHAPE_SIZE}, fingerResult);
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setPostDealTime((endTime - startTime));
            timeRecordBuilder.build().print();
            Log.v(Constant.TAG, "finger detect execute run post_proc_data time:" + (endTime - startTime));

        }
        Log.v(Constant.TAG, "finger detect post_finger_data=[" + postData[0] + "," + postData[1] + "]");
    }


    /**
     * Scales the model output to crop pixels. With height 200, width 100 and input 128, ratio =
     * 128/200 = 0.64. An output of 0.5 gives 0.5/0.64*128 = 100, clamped to width-1 = 99. An
     * output of 0.25 gives 0.25/0.64*128 = 50. The result is (99,50).
     */
    public int[] post_finger_data(float[] ori_img_h_w, float[] input_h_w, float[][] pny) {
        int[] data = new int[2];
        int i = 0;
        // Only the first row is read; it is rewritten in place, so fingerResult holds pixel values
        // afterwards.
        float[] pnt = pny[i];
        float ratio = input_h_w[0] / Math.max(ori_img_h_w[0], ori_img_h_w[1]);
        int j;
        for (j = 0; j < pnt.length; j += 2) {
            pnt[j] = pnt[j] / ratio * input_h_w[0];
            pnt[j + 1] = pnt[j + 1] / ratio * input_h_w[1];
        }
        for (j = 0; j < pnt.length; j += 2) {
            // Even indexes are clamped to [0, width-1] and odd indexes to [0, height-1].
            pnt[j] = Math.max(pnt[j], 0.0f);
            pnt[j] = Math.min(pnt[j], ori_img_h_w[1] - 1.0f);
            pnt[j + 1] = Math.max(pnt[j + 1], 0.0f);
            pnt[j + 1] = Math.min(pnt[j + 1], ori_img_h_w[0] - 1.0f);
        }
        for (j = 0; j < pnt.length; j++) {
            // The cast truncates toward zero. data has two slots, so the model output row must
            // hold at most two values.
            data[j] = (int) pnt[j];
        }
        return data;
    }
}
