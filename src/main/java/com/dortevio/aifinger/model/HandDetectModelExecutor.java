/*
 * Detects one hand box in a YUV camera preview frame. recognize turns the frame into an inputSize
 * square pixel array, and getBufferFromPixels writes it into the shared input buffer mByteBuffer.
 * execute then runs the interpreter, and postDeal with post_proc_data reduces the output rows to
 * the best box. postProcess turns that box into a HandRecognition. init must run before any
 * recognize call, since it creates the interpreter and the input buffer. mResultArray carries the
 * box from postDeal to postProcess and is overwritten on every frame.
 */
package com.dortevio.aifinger.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;

import com.libyuv.util.YuvUtil;
import com.dortevio.aifinger.data.HandRecognition;
import com.dortevio.aifinger.utils.Constant;
import com.dortevio.aifinger.utils.ImageUtils;
import com.dortevio.aifinger.utils.ProductUtils;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class HandDetectModelExecutor extends AbsImageExecutor<HandRecognition> {


    /**
     * Input tensor for the interpreter, allocated by init and refilled for every frame; modelRun
     * always reads this buffer.
     */
    private ByteBuffer mByteBuffer;

    /**
     * Output of the latest postDeal: either empty or one [x1, y1, x2, y2, score, class] array in
     * frame pixels, read by postProcess.
     */
    private ArrayList<float[]> mResultArray;
    /**
     * Side of the square model input; it sizes the pixel array and the input buffer and selects
     * the output shape in execute.
     */
    private int inputSize = 0;

    /**
     * Only stores settings; the interpreter and the input buffer are created later in init.
     */
    public HandDetectModelExecutor(Context activity, int processor, boolean isQuantized, int inputSize) {
        super(activity, processor, isQuantized);
        mResultArray = new ArrayList<>();
        this.inputSize = inputSize;
        this.context = activity;
        timeRecordBuilder.setProcessor(processor).setQuantized(isQuantized).setDeviceName(ProductUtils.getProductName());
    }

    @Override
    public void init(String modelName, String modelPath) {
        interpreter = getInterpreter(context, modelName, modelPath, processor);
        int numBytesPerChannel;

        // Quantized models take one byte per channel and float models four, e.g. a float model
        // with inputSize 320 needs 320*320*3*4 = 1,228,800 bytes.
        if (isModelQuantized) {
            numBytesPerChannel = 1;
        } else {
            numBytesPerChannel = 4;
        }

        mByteBuffer = ByteBuffer.allocateDirect(1 * inputSize * inputSize * 3 * numBytesPerChannel);
        // Byte order is set before any data is written, so multi-byte values use the platform
        // order.
        mByteBuffer.order(ByteOrder.nativeOrder());
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public HandRecognition execute(ByteBuffer imgBuffer, int w, int h) {
        if (Constant.debug) {
            Log.v(Constant.TAG, "Hand detect execute run begin orgHeight" + orgHeight + "orgWidth" + orgWidth);
        }

        float[][][] result = null;
        // The output shape depends on inputSize: rows of 8 columns hold a box (0-3), a confidence
        // (4) and three class scores from column 5 on, while rows of 6 hold one class score. Any
        // other inputSize leaves result null.
        if (inputSize == 640)
            result = (float[][][]) Array.newInstance(float.class, 1, 25200, 8);
        else if (inputSize == 320)
            result = (float[][][]) Array.newInstance(float.class, 1, 6300, 8);
        else if (inputSize == 224)
            result = (float[][][]) Array.newInstance(float.class, 1, 3087, 6);
        else if (inputSize == 160)
            result = (float[][][]) Array.newInstance(float.class, 1, 1575, 6);
        else if (inputSize == 128)
            result = (float[][][]) Array.newInstance(float.class, 1, 1008, 6);

        // The model reads mByteBuffer, filled earlier by getBufferFromPixels, and writes its rows
        // into result in place.
        modelRun(result);

        // w and h are the preview size stored by recognize; postDeal uses them to map the box back
        // to frame pixels.
        postDeal(result, w, h);

        return postProcess();
    }

    @Override
    public HandRecognition postProcess() {
        HandRecognition recognition = null;
        if (mResultArray != null && mResultArray.size() > 0) {
            // post_proc_data returns at most one box, so only the first entry is used.
            float[] result = mResultArray.get(0);

            // After post_proc_data, column 4 holds confidence times class score, not the raw
            // confidence.
            float confidence = result[4];
            Log.v("LEM", "FingerRecognizeResultHandle confidence=" + confidence);
            // The ordering checks drop boxes flattened by clamping, e.g. a box lying wholly past
            // the right edge ends with x1 = x2 = width - 1.
            if(confidence >= Constant.HAND_CONF_THRESH && result[0]<result[2] && result[1]<result[3]) {
                // snap the top-left corner to even coordinates
                result[0] = Math.round(result[0])>>1<<1;
                result[1] = Math.round(result[1])>>1<<1;
                PointF left_top = new PointF(result[0], result[1]);
                PointF right_bottom = new PointF(result[2], result[3]);
                RectF detectionRectF = new RectF(left_top.x, left_top.y, right_bottom.x, right_bottom.y);
                Log.v(Constant.TAG, "后处理的坐标" + detectionRectF.toString());

                // The id and label are fixed, whichever class the box came from.
                recognition = new HandRecognition("1", "Hand", confidence, detectionRectF);
            }
        }
        return recognition;
    }

    /**
     * The preview size goes into orgWidth and orgHeight before inference, because execute and
     * postDeal read those fields to scale the box back to the frame.
     */
    public HandRecognition recognize(byte[] yuv, int previewWidth, int previewHeight, int sensorOrientation, boolean isFlipHorizontal, boolean isnv21) {

        long time = SystemClock.uptimeMillis();
        int[] rgbBytes = new int[inputSize * inputSize];
        orgWidth = previewWidth;
        orgHeight = previewHeight;
        // Fills rgbBytes with inputSize by inputSize pixels from the frame, given the sensor
        // orientation, the flip flag and the NV21 flag.
        YuvUtil.yuvProcessHand(yuv, previewWidth, previewHeight, rgbBytes, inputSize, sensorOrientation, isFlipHorizontal, isnv21);
        timeRecordBuilder.setPreDealTime(SystemClock.uptimeMillis() - time);
        Log.i(Constant.TAG, "[Hand] yuv rgb end:" + (SystemClock.uptimeMillis() - time) + ", previewWidth:" + previewWidth + ", previewHeight:" + previewHeight);

        HandRecognition handRecognition = recognize(rgbBytes);

        // Saving runs only for frames with a hit and on its own thread. That thread still reads
        // yuv and rgbBytes after this method has returned.
        if (handRecognition != null && Constant.isSaveResultImage) {
            final int[] rgbBytesCopy = rgbBytes;
            new Thread("HandDetectModelExecutor") {
                @Override
                public void run() {
                    long time = System.currentTimeMillis();
                    final int originRGBBytes[] = new int[previewWidth * previewHeight];
                    byte[] i420 = yuv;
                    // NV21 frames are converted to I420 first, because the RGBA conversion is
                    // called with I420 data.
                    if (isnv21) {
                        i420 = new byte[yuv.length];
                        YuvUtil.nv21ToI420(yuv, previewWidth, previewHeight, i420);
                    }
                    YuvUtil.yuvI420ToRGBA(i420, originRGBBytes, previewWidth, previewHeight);
                    // Both images share one timestamp in their names: the full frame goes to a
                    // .jpg name and the model input to a .png name.
                    Bitmap rgbFrameBitmapOrg = Bitmap.createBitmap(originRGBBytes, previewWidth, previewHeight, Bitmap.Config.RGB_565);
                    ImageUtils.saveBitmap(rgbFrameBitmapOrg, "argb_" + time + ".jpg");

                    Bitmap rgbFrameBitmap = Bitmap.createBitmap(rgbBytesCopy, inputSize, inputSize, Bitmap.Config.RGB_565);
                    ImageUtils.saveBitmap(rgbFrameBitmap, "argb_hand" + time + ".png");
                }
            }.start();
        }

        return handRecognition;
    }

    /**
     * Writes the pixels into the shared mByteBuffer and runs on it; getBufferFromPixels returns
     * that same buffer object.
     */
    private HandRecognition recognize(int[] rgbBytes) {
        getBufferFromPixels(rgbBytes, inputSize, inputSize, mByteBuffer);
        return recognize(mByteBuffer);

    }

    private HandRecognition recognize(ByteBuffer imageData) {
        if (Constant.debug) {
            Log.v(Constant.TAG, "detect hand start:");
        }
        HandRecognition handRecognition = execute(imageData, orgWidth, orgHeight);
        if (Constant.debug) {
            Log.v(Constant.TAG, "detect hand end:");
        }
        return handRecognition;
    }

    private ByteBuffer getBufferFromPixels(int[] rgbBytes, int previewWidth, int previewHeight, ByteBuffer imgBuffer) {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }
        // Mean 0 and standard deviation 1 are handed to YuvUtil.normalize together with the target
        // buffer.
        float mean_value = 0;
        float std_value = 1;
        YuvUtil.normalize(rgbBytes, previewWidth, previewHeight, mean_value, std_value, imgBuffer);
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setPreData2ByteBufferTime(endTime - startTime);
        }
        return imgBuffer;
    }


    /**
     * Builds the allowed class list from the Constant flags and stores the outcome of
     * post_proc_data in mResultArray. If no flag is set, the list is empty and no box survives.
     */
    public void postDeal(float[][][] result, int sourceWidth, int sourceHeight) {


        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }

        // post_proc_data expects the height first, then the width.
        float[] originImages = new float[]{sourceHeight, sourceWidth};//原图n行m列，H*W
        ArrayList<Integer> classes = null;
        classes = new ArrayList<>();
        if (Constant.HAND_FILTER_TYPE_POS_HAND)
            classes.add(0);
        if (Constant.HAND_FILTER_TYPE_NEG_HAND)
            classes.add(1);
        if (Constant.HAND_FILTER_TYPE_FINGERTIP)
            classes.add(2);

        ArrayList<float[]> resultArray;
        resultArray = post_proc_data(result, inputSize, originImages, Constant.HAND_CONF_THRESH, classes);//预测框，送入网络的原图尺寸，原图尺寸，置信度，目标类别

        // The old result is cleared even when nothing is found, so postProcess then returns null
        // for this frame.
        mResultArray.clear();
        mResultArray.addAll(resultArray);
        Log.v(Constant.TAG, "resultArray:" + resultArray.size());
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setPostDealTime(endTime - startTime);
            timeRecordBuilder.build().print();
            Log.v(Constant.TAG, "Hand detect execute run post_proc_data time:" + (endTime - startTime));
            for (int i = 0; i < resultArray.size(); i++) {
                float[] ff = resultArray.get(i);
                for (int j = 0; j < ff.length; j++) {
                    float f = ff[j];
                    Log.v(Constant.TAG, "result[" + i + "][" + j + "] = " + f);
                }

            }
        }
    }

    /**
     * result must already have the output shape chosen in execute; the interpreter fills it in
     * place.
     */
    public void modelRun(float[][][] result) {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }
        interpreter.run(mByteBuffer, result);
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setRunTime(endTime - startTime);
            Log.v(Constant.TAG, "Hand detect run interpreter time:" + (endTime - startTime));
        }
    }


    /**
     * Converts center-width-height boxes to corner boxes, e.g. (100, 80, 40, 20) becomes (80, 70,
     * 120, 90); only the first four columns are produced.
     */
    public ArrayList<float[]> xywh2xyxy(ArrayList<float[]> x_list) {//return list(y)
        ArrayList<float[]> y = new ArrayList<>();
        for (int i = 0; i < x_list.size(); i++) {
            float[] tmp = new float[4];
            float[] line = x_list.get(i);
            tmp[0] = line[0] - line[2] / 2;
            tmp[1] = line[1] - line[3] / 2;
            tmp[2] = line[0] + line[2] / 2;
            tmp[3] = line[1] + line[3] / 2;
            y.add(tmp);
        }
        return y;
    }

    /**
     * Reduces the raw rows to the single highest-scoring box in frame pixels, or returns an empty
     * list. It edits prediction and its rows in place.
     */
    public ArrayList<float[]> post_proc_data(float[][][] prediction, int input_size, float[] ori_img_h_w, float conf_thres, ArrayList<Integer> classes) {//预测框，送入网络的原图尺寸，原图尺寸，置信度，目标类别
        ArrayList<float[]> ret_list = new ArrayList<>();
        float[][] pred = prediction[0];
        for (int i = 0; i < pred.length; i++) {
            for (int j = 0; j < 4; j++) {
                // Box columns are scaled by the input size, e.g. 0.5 with input 320 becomes 160.
                pred[i][j] = pred[i][j] * input_size;
            }
        }
        ArrayList<float[]> pred_list = new ArrayList<>();
        for (int i = 0; i < pred.length; i++) {
            float[] line = pred[i];
            // A row is kept only when column 4 is strictly above the threshold.
            if (line[4] > conf_thres) {
                pred_list.add(line);
            }
        }
        if (pred_list.size() == 0)
            return ret_list;
        for (int i = 0; i < pred_list.size(); i++) {
            float[] line = pred_list.get(i);
            for (int j = 5; j < line.length; j++) {
                // Each class score becomes confidence times class score, e.g. 0.8 * 0.9 = 0.72,
                // and this product must pass the threshold again below.
                line[j] *= line[4];
            }
            pred_list.set(i, line);
        }
        ArrayList<float[]> box = xywh2xyxy(pred_list);
        ArrayList<Integer> is = new ArrayList<>();
        ArrayList<Integer> js = new ArrayList<>();
        for (int i = 0; i < pred_list.size(); i++) {
            float[] line = pred_list.get(i);
            for (int j = 5; j < line.length; j++) {
                // One row can yield several candidates, one for each class whose score passes.
                if (line[j] > conf_thres) {
                    is.add(i);
                    js.add(j - 5);
                }
            }
        }
        ArrayList<float[]> pred_list_new = new ArrayList<>();
        for (int i = 0; i < is.size(); i++) {
            int row_id = is.get(i);
            int col_id = js.get(i);
            float[] tmp = new float[6];
            for (int j = 0; j < box.get(row_id).length; j++) {
                tmp[j] = box.get(row_id)[j];
            }
            // col_id + 5 maps the class index back to its score column.
            tmp[4] = pred_list.get(row_id)[col_id + 5];
            tmp[5] = col_id;
            pred_list_new.add(tmp);
        }
        ArrayList<float[]> pred_filter_cls = new ArrayList<>();
        // A null class list leaves nothing after filtering, so the result is then empty.
        if (classes != null) {
            for (int i = 0; i < pred_list_new.size(); i++) {
                int value = (int) pred_list_new.get(i)[5];
                if (classes.indexOf(value) != -1)
                    pred_filter_cls.add(pred_list_new.get(i));
            }
        }
        if (pred_filter_cls.size() == 0)
            return ret_list;
        int max_id = 0;
        float max_score = 0;
        // Among equal top scores the first wins, since only a strictly higher score replaces it.
        for (int i = 0; i < pred_filter_cls.size(); i++) {
            float[] temp = pred_filter_cls.get(i);
            if (temp[4] > max_score) {
                max_score = temp[4];
                max_id = i;
            }
        }
        float[] best_box = pred_filter_cls.get(max_id);
        // Coordinates are divided by the input size over the longer frame side. For example, input
        // 320 and a 640 by 480 frame give a ratio of 0.5, so x = 100 becomes 200.
        float ratio = input_size / (Math.max(ori_img_h_w[0], ori_img_h_w[1]));
        for (int i = 0; i < 4; i++) {
            best_box[i] = best_box[i] / ratio;
        }
        // Clamps x to 0..width-1 and y to 0..height-1 of the frame; best_box is the same array
        // held in pred_filter_cls.
        best_box[0] = Math.max(best_box[0], 0);
        best_box[0] = Math.min(best_box[0], ori_img_h_w[1] - 1);
        best_box[1] = Math.max(best_box[1], 0);
        best_box[1] = Math.min(best_box[1], ori_img_h_w[0] - 1);

        best_box[2] = Math.max(best_box[2], 0);
        best_box[2] = Math.min(best_box[2], ori_img_h_w[1] - 1);
        best_box[3] = Math.max(best_box[3], 0);
        best_box[3] = Math.min(best_box[3], ori_img_h_w[0] - 1);
        ret_list.add(best_box);
        return ret_list;
    }


}
