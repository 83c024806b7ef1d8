/*
 * Classifies whether a fingertip is pressing ("down") or lifted ("up") from one camera frame.
 * recognize(byte[]...) cuts a square around the finger point from the YUV frame and converts it to
 * RGB pixels. getBufferFromPixels then normalizes those pixels into the shared direct buffer
 * mByteBuffer, and execute runs the interpreter on that buffer. postDeal stores the arg-max class
 * and its score, and postProcess turns them into a PressRecognition. init must be called before
 * any recognize, since it creates both the interpreter and mByteBuffer.
 */
package com.dortevio.aifinger.model;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.Log;

import com.libyuv.util.YuvUtil;
import com.dortevio.aifinger.data.PressRecognition;
import com.dortevio.aifinger.utils.Constant;
import com.dortevio.aifinger.utils.ProductUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class PressDetectModelExecutor extends AbsImageExecutor {
    /**
     * After each postDeal, mPressIdList and mPressScoreList hold exactly one entry each: the
     * winning class index and its score. postProcess reads entry 0, so it only works after
     * postDeal has filled them.
     */
    private ArrayList<Integer> mPressIdList = new ArrayList<Integer>();
    private ArrayList<Float> mPressScoreList = new ArrayList<Float>();

    private ByteBuffer mByteBuffer;

    private String mPressType;
    private float mPressScore;

    private Point mTempFingerPointInParent;

    public PressDetectModelExecutor(Context context, int processor, boolean isQuantized) {
        super(context, processor, isQuantized);
        this.context = context;
        timeRecordBuilder.setProcessor(processor).setQuantized(isQuantized).setDeviceName(ProductUtils.getProductName());
    }

    @Override
    public void init(String modelName, String modelPath) {
        interpreter = getInterpreter(context, modelName, modelPath, processor);
        int numBytesPerChannel;
        // A quantized model takes one byte per channel and a float model takes four, so the input
        // buffer size depends on this flag.
        if (isModelQuantized) {
            numBytesPerChannel = 1;
        } else {
            numBytesPerChannel = 4;
        }

        // Holds one RGB image of side PRESS_INPUT_SHAPE_SIZE; a side of 224 as a float model would
        // need 224*224*3*4 = 602112 bytes.
        mByteBuffer = ByteBuffer.allocateDirect(1 * Constant.PRESS_INPUT_SHAPE_SIZE * Constant.PRESS_INPUT_SHAPE_SIZE * 3 * numBytesPerChannel);
        // Setting native order makes multi-byte float values land in the platform's own byte order
        // when they are written.
        mByteBuffer.order(ByteOrder.nativeOrder());
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public PressRecognition execute(ByteBuffer imgBuffer, int w, int h) {
        orgWidth = w;
        orgHeight = h;
        if (Constant.debug) {
            Log.v(Constant.TAG, "press detect execute run:begin orgWidth = " + orgWidth + ",orgHeight = " + orgHeight);
        }
        // modelRun feeds mByteBuffer, which recognize filled beforehand, so the imgBuffer argument
        // does not reach the interpreter here.
        float[][] result = new float[1][Constant.PRESS_MODEL_RUN_SIZE];
        modelRun(result);
        // Every raw score is logged on each call, whatever the debug flag is.
        printOutPut("press detect press result", result);
        postDeal(result);
        return postProcess();
    }


    private void printOutPut(String name, float[][] array) {
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < array[i].length; j++) {
                Log.v(Constant.TAG, name + "=" + array[i][j]);
            }
        }
    }

    @Override
    public PressRecognition postProcess() {
        int mPressIntType = mPressIdList.get(0);
        mPressScore = mPressScoreList.get(0);
        Log.v(Constant.TAG, "press detect result,mPressIntType=" + mPressIntType + ",mPressScore=" + mPressScore);
        // Class index 0 maps to "up", 1 to "down", and any other index to "unk".
        if (mPressIntType == 0) {
            mPressType = "up";
        } else if (mPressIntType == 1) {
            mPressType = "down";
        } else {
            mPressType = "unk";
        }
        // Even a valid class becomes "unk" when its winning score falls below PRESS_CONF_THRESH.
        if (mPressScore < Constant.PRESS_CONF_THRESH) {
            mPressType = "unk";
        }

        return new PressRecognition(mPressType, mPressScore);
    }

    public PressRecognition recognize(byte[] data, int width, int height, Point finger, boolean isFront, int rotation, boolean isNV21) throws ExecutionException, InterruptedException {

        mTempFingerPointInParent = new Point(finger);

        int newsource_H = height;
        int newsource_W = width;

        // With a quarter-turn rotation the frame's height and width swap, so crop bounds are
        // checked against the rotated size.
        if (rotation == 90 || rotation == 270) {
            newsource_H = width;
            newsource_W = height;
        }

        long startTime = SystemClock.uptimeMillis();

        int[] source_shape_HW = new int[]{newsource_H, newsource_W};
        // The crop side scales by the integer quotient of the longer frame side over 640. A
        // 1280x720 frame gives factor 2; a longer side under 640 uses factor 1.
        int cropFactor = Math.max(Math.max(height, width) / 640, 1);
        // The crop is a square whose side is PRESS_INPUT_CROP_WIDTH scaled by cropFactor.
        int[] crop_w_h = new int[]{Constant.PRESS_INPUT_CROP_WIDTH * cropFactor, Constant.PRESS_INPUT_CROP_WIDTH * cropFactor};

        // Crop around the fingertip; offsets and sizes are aligned to even values for the YUV chroma planes
        int xLeft = Math.max(mTempFingerPointInParent.x - crop_w_h[0] / 2, 0);
        // The finger sits centred horizontally but only a quarter of the side from the top, so
        // most of the crop lies below the fingertip.
        int yTop = Math.max(mTempFingerPointInParent.y - crop_w_h[1] / 4, 0);
        xLeft = (xLeft >> 1) << 1;
        yTop = (yTop >> 1) << 1;
        // The right and bottom edges are clipped to the rotated frame. With a side of 400 and a
        // finger at (101, 301): xLeft = max(101-200, 0) = 0, and yTop = 301-100 = 201, which is
        // evened to 200.
        int xRight = Math.min(xLeft + crop_w_h[0], source_shape_HW[1]);
        int yBottom = Math.min(yTop + crop_w_h[1], source_shape_HW[0]);
        int realCropWidth = xRight - xLeft;
        int realCropHeight = yBottom - yTop;
        // Clipping can make the crop smaller than the requested square; the size is evened again
        // after clipping.
        realCropWidth = (realCropWidth >> 1) << 1;
        realCropHeight = (realCropHeight >> 1) << 1;

        int[] rgbBytes = new int[Constant.PRESS_INPUT_SHAPE_SIZE * Constant.PRESS_INPUT_SHAPE_SIZE];
        // The unrotated frame size goes in together with the rotation, and the crop is resized
        // into rgbBytes at PRESS_INPUT_SHAPE_SIZE square.
        YuvUtil.yuvProcessFingerPress(data, width, height, realCropWidth, realCropHeight, xLeft, yTop, rgbBytes, Constant.PRESS_INPUT_SHAPE_SIZE, rotation, isFront, isNV21);

        long yuvEnd = SystemClock.uptimeMillis();
        // The pre-processing time is recorded on every call, while the other phase timings are
        // recorded only when D_TIME is set.
        timeRecordBuilder.setPreDealTime(yuvEnd - startTime);
        Log.i(Constant.TAG, "[Press] yuv rgb end:" + (yuvEnd - startTime) + ", realCropWidth:" + realCropWidth + ", realCropHeight:" + realCropHeight);

        return recognize(rgbBytes);
    }

    private PressRecognition recognize(int[] rgbBytes) {
        // Pixels are scaled into the range 0 to 1 and written into mByteBuffer; here the return
        // value is not used.
        getBufferFromPixels(rgbBytes, Constant.PRESS_INPUT_SHAPE_SIZE, Constant.PRESS_INPUT_SHAPE_SIZE, mByteBuffer);
        return recognize(mByteBuffer);
    }

    private PressRecognition recognize(ByteBuffer imageData) {
        long start = System.currentTimeMillis();
        if (Constant.debug) {
            Log.v(Constant.TAG, "detect gesture start:");
        }
        // The orgWidth and orgHeight fields are passed in, and execute writes them back unchanged.
        PressRecognition object = execute(imageData, orgWidth, orgHeight);
        if (Constant.debug) {
            Log.v(Constant.TAG, "detect gesture end:" + (System.currentTimeMillis() - start));
        }
        return object;
    }

    private ByteBuffer getBufferFromPixels(int[] rgbBytes, int previewWidth, int previewHeight, ByteBuffer mByteBuffer) {
        if (Constant.D_TIME) {
            // startTime and endTime are fields shared by all timed phases, so each phase
            // overwrites the previous phase's values.
            startTime = SystemClock.uptimeMillis();
        }
        YuvUtil.normalize(rgbBytes, previewWidth, previewHeight, 0f, 1f, mByteBuffer);
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setPreData2ByteBufferTime(endTime - startTime);
        }
        return mByteBuffer;
    }

    private void modelRun(float[][] result) {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }
        interpreter.run(mByteBuffer, result);
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setRunTime(endTime - startTime);
            Log.v(Constant.TAG, "Press detect run interpreter time:" + (endTime - startTime));
        }
    }

    private void postDeal(float[][] result) {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }
        // Each of the two helpers scans the whole output for its maximum separately.
        get_max_ids(result);
        get_max_scores(result);
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setPostDealTime(endTime - startTime);
            // The time record is built and printed once per frame, after the last timed phase.
            timeRecordBuilder.build().print();
            Log.v(Constant.TAG, "press detect execute run post_proc_data time:" + (endTime - startTime));
        }
    }

    private void get_max_ids(float[][] result) {
        mPressIdList.clear();
        mPressIdList.add(get2dArrayMaxValue(result).j);
    }

    private void get_max_scores(float[][] result) {
        mPressScoreList.clear();
        mPressScoreList.add(get2dArrayMaxValue(result).max);
    }

    private MaxValue get2dArrayMaxValue(float[][] result) {
        MaxValue mMaxValue = new MaxValue();
        if (result == null) return mMaxValue;
        // The search starts from result[0][0] and replaces it only on a strictly larger value, so
        // ties keep the earliest index. For scores [0.3, 0.7] the result is j = 1 and max = 0.7. A
        // null array yields j = 0 and max = 0.
        mMaxValue.max = result[0][0];
        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < result[i].length; j++) {
                if (result[i][j] > mMaxValue.max) {
                    mMaxValue.max = result[i][j];
                    mMaxValue.i = i;
                    mMaxValue.j = j;
                }
            }
        }
        return mMaxValue;
    }

    /**
     * Carries the maximum value and its row and column; only max and j are read by this executor.
     */
    class MaxValue {
        public float max = 0;
        public int i = 0;
        public int j = 0;
    }

}
