/*
 * Detects hands in a camera frame with a TensorFlow Lite-style interpreter and returns their boxes
 * in frame pixel coordinates. The public recognize call converts the YUV frame to a square RGB
 * pixel array, normalizes it into the preallocated input buffer, and calls execute. execute runs
 * the model, then postDeal, which decodes, thresholds, class-filters, suppresses overlaps and
 * rescales boxes into mResultArray. postProcess then turns mResultArray into HandRecognition
 * objects. init must run before recognize, because it creates the interpreter and the input
 * buffer. The fields orgWidth, orgHeight, curHandConfThresh and mResultArray carry state from one
 * step to the next, so calls on one instance must not overlap.
 */
package com.dortevio.aifinger.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;

import com.libyuv.util.YuvUtil;
import com.dortevio.aifinger.data.HandOriginData;
import com.dortevio.aifinger.data.HandRecognition;
import com.dortevio.aifinger.utils.Constant;
import com.dortevio.aifinger.utils.ImageUtils;
import com.dortevio.aifinger.utils.ProductUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiHandDetectModelExecutor extends AbsImageExecutor<List<HandRecognition>> {
    /**
     * Model input, reused on every frame; both getBufferFromPixels and modelRun work on this same
     * buffer.
     */
    private ByteBuffer mByteBuffer;
    /**
     * Holds boxes decoded by the latest postDeal as [x1, y1, x2, y2, score, classIndex], in frame
     * pixels, until postProcess reads them.
     */
    private ArrayList<float[]> mResultArray = new ArrayList<>();
    /**
     * Set on each recognize call and used both by the decoding thresholds and by the final filter
     * in postProcess.
     */
    private float curHandConfThresh = Constant.HAND_CONF_THRESH;

    public MultiHandDetectModelExecutor(Context context, int processor, boolean isQuantized) {
        super(context, processor, isQuantized);

        this.context = context;
        timeRecordBuilder.setProcessor(processor).setQuantized(isQuantized).
                setDeviceName(ProductUtils.getProductName());

    }

    @Override
    public void init(String mModelName, String mModelPath) {
        interpreter = getInterpreter(context, mModelName, mModelPath, processor);

        // Pre-allocate buffers.
        int numBytesPerChannel;
        if (isModelQuantized) {
            numBytesPerChannel = 1; // Quantized
        } else {
            numBytesPerChannel = 4; // Floating point
        }

        // One square RGB image, sized by bytes per channel; for a float model at size 320 that is
        // 320*320*3*4 = 1,228,800 bytes.
        mByteBuffer = ByteBuffer.allocateDirect(1
                * Constant.HAND_INPUT_SHAPE_SIZE
                * Constant.HAND_INPUT_SHAPE_SIZE
                * 3 * numBytesPerChannel);
        mByteBuffer.order(ByteOrder.nativeOrder());
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public List<HandRecognition> execute(ByteBuffer imgBuffer, int w, int h) {

        if (Constant.debug) {
            Log.v(Constant.TAG, "Hand detect execute run begin orgHeight" + this.orgHeight + "orgWidth" + this.orgWidth);
        }
        float[][][] result = null;
        // Only these five input sizes get an output array; each row has four box values, an
        // objectness score at index 4 and class scores from index 5 on.
        if (Constant.HAND_INPUT_SHAPE_SIZE == 640) {
            result = new float[1][25200][8];
        } else if (Constant.HAND_INPUT_SHAPE_SIZE == 320) {
            result = new float[1][6300][8];
        } else if (Constant.HAND_INPUT_SHAPE_SIZE == 224) {
            result = new float[1][3087][6];
        } else if (Constant.HAND_INPUT_SHAPE_SIZE == 160) {
            result = new float[1][1575][6];
        } else if (Constant.HAND_INPUT_SHAPE_SIZE == 128) {
            result = new float[1][1008][6];
        }

        //1.模型运行
        modelRun(result);
        //2.post处理
        postDeal(result, w, h);
        // get result
        return postProcess();
    }

    @Override
    public List<HandRecognition> postProcess() {
        // Returns null when postDeal kept no box, but an empty list when boxes exist and none pass
        // the checks below.
        if ((mResultArray != null) && (mResultArray.size() > 0)) {
            List<HandRecognition> handRecognitionList = new ArrayList<>();
            float[] result;
            float confidence;
            for (int i = 0; i < mResultArray.size(); i++) {
                result = mResultArray.get(i);
                confidence = result[4];
                // Drops boxes below the threshold and boxes that became zero-width or zero-height
                // after clamping to the frame.
                if ((confidence >= curHandConfThresh) && (result[0] < result[2]) && (result[1] < result[3])) {
                    // Rounds the left and top edges and then clears the lowest bit, which gives an
                    // even integer: 13.2 rounds to 13 and becomes 12, and 13.6 becomes 14. The
                    // values are already clamped to be 0 or more.
                    result[0] = (Math.round(result[0]) >> 1) << 1;
                    result[1] = (Math.round(result[1]) >> 1) << 1;
                    PointF left_top = new PointF(result[0], result[1]);
                    PointF right_bottom = new PointF(result[2], result[3]);
                    RectF detectionRectF = new RectF(left_top.x, left_top.y, right_bottom.x, right_bottom.y);

                    Log.v(Constant.TAG, (i + 1) + "手后处理的坐标" + detectionRectF.toString());
                    // The id is the index in mResultArray, so ids can skip numbers where boxes
                    // were dropped.
                    HandRecognition recognition = new HandRecognition(
                            String.valueOf(i),
                            "Hand",
                            confidence,
                            detectionRectF);
                    handRecognitionList.add(recognition);
                }
            }

            return handRecognitionList;
        }
        return null;

    }

    public List<HandRecognition> recognize(byte[] data, int previewWidth, int previewHeight, int rotation, boolean flip, boolean isnv21) {
        return recognize(data, previewWidth, previewHeight, Constant.HAND_CONF_THRESH, rotation, flip, isnv21);
    }

    public List<HandRecognition> recognize(byte[] data, int previewWidth, int previewHeight, float confThresh, int rotation, boolean flip, boolean isnv21) {
        long time = SystemClock.uptimeMillis();
        // A new array on every call, so the background save thread below keeps its own pixels
        // while later frames are processed.
        final int[] rgbBytes = new int[Constant.HAND_INPUT_SHAPE_SIZE * Constant.HAND_INPUT_SHAPE_SIZE];
        // These are the sizes that the boxes are later scaled back to and clamped against.
        orgWidth = previewWidth;
        orgHeight = previewHeight;
        curHandConfThresh = confThresh;
        // Fills the square pixel array from the raw frame, applying the rotation, flip and NV21
        // flag passed in.
        YuvUtil.yuvProcessHand(data, previewWidth, previewHeight,
                rgbBytes, Constant.HAND_INPUT_SHAPE_SIZE, rotation, flip, isnv21);
        timeRecordBuilder.setPreDealTime(SystemClock.uptimeMillis() - time);
        Log.i(Constant.TAG, "[Multi_Hand] yuv rgb end:" + (SystemClock.uptimeMillis() - time) + ", previewWidth:" + previewWidth + ", previewHeight:" + previewHeight);
        List<HandRecognition> result = recognize(rgbBytes);
        // Saving is done on a separate thread so that PNG encoding does not delay the detection
        // result.
        if (null != result && Constant.isSaveResultImage) {
            new Thread(("MultiHandDetectModelExecutor")) {
                @Override
                public void run() {
                    long time = System.currentTimeMillis();
                    Bitmap rgbFrameBitmap = Bitmap.
                            createBitmap(rgbBytes, Constant.HAND_INPUT_SHAPE_SIZE, Constant.HAND_INPUT_SHAPE_SIZE, Bitmap.Config.ARGB_8888);
                    ImageUtils.saveBitmap(rgbFrameBitmap, "argb_hand" + time + ".png");
                }
            }.start();
        }
        return result;
    }

    /**
     * Normalizes the pixels into the shared input buffer and then runs detection on it.
     */
    private List<HandRecognition> recognize(int[] rgbBytes) {
        getBufferFromPixels(rgbBytes, Constant.HAND_INPUT_SHAPE_SIZE,
                Constant.HAND_INPUT_SHAPE_SIZE, mByteBuffer);
        return recognize(mByteBuffer);
    }

    private List<HandRecognition> recognize(ByteBuffer byteBuffer) {
        List<HandRecognition> object;
        long time = System.currentTimeMillis();

        if (Constant.debug) {
            Log.v(Constant.TAG, "detect hand start:");
        }
        //1.执行推理
        object = this.execute(byteBuffer, orgWidth, orgHeight);
        if (Constant.debug) {
            Log.v(Constant.TAG, "detect hand end:" + (System.currentTimeMillis() - time));
        }
        return object;

    }

    /**
     * The mByteBuffer parameter hides the field of the same name; the caller passes that field, so
     * the normalized data ends up in the model input.
     */
    private ByteBuffer getBufferFromPixels(int[] pixels, int width, int height, ByteBuffer mByteBuffer) {

        //uint8类型需要做归一化
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }
        // Scales pixel values into the range 0 to 1 and writes them into the buffer.
        YuvUtil.normalize(pixels, width, height, 0f, 1f, mByteBuffer);
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setPreData2ByteBufferTime(endTime - startTime);
        }
        return mByteBuffer;
    }

    public void postDeal(float[][][] result, int sourceWidth, int sourceHeight) {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }

        // Ordered height first, because post_proc_data and restoreBoxToOrigin index it as [h, w].
        float[] originImages = {sourceHeight, sourceWidth};

        // Builds the set of class indices to keep; if no flag is set, the list stays empty and
        // every box is discarded.
        ArrayList<Integer> classes = new ArrayList<Integer>();
        if (Constant.HAND_FILTER_TYPE_POS_HAND) {
            classes.add(0);
        }
        if (Constant.HAND_FILTER_TYPE_NEG_HAND) {
            classes.add(1);
        }
        if (Constant.HAND_FILTER_TYPE_FINGERTIP) {
            classes.add(2);
        }
        ArrayList<float[]> resultArray = post_proc_data(result, Constant.HAND_INPUT_SHAPE_SIZE,
                originImages, curHandConfThresh, classes);
        // Replaces rather than appends, so postProcess sees only the current frame.
        mResultArray.clear();
        mResultArray.addAll(resultArray);

        Log.v(Constant.TAG, "resultArray:" + resultArray.size());
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setPostDealTime(endTime - startTime);
            timeRecordBuilder.build().print();
            Log.v(Constant.TAG, "Hand detect execute run post_proc_data time:" + ((endTime - startTime)));
            //检测结果个数   N*6
            for (int i = 0; i < resultArray.size(); i++) {
                float[] ff = resultArray.get(i);
                for (int j = 0; j < ff.length; j++) {
                    float f = ff[j];
                    Log.v(Constant.TAG, "result[" + i + "][" + j + "] = " + f);
                }
            }
        }
    }

    public void modelRun(float[][][] result) {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }
        // Fills result in place; the arrays allocated in execute must match the model's output
        // shape.
        interpreter.run(mByteBuffer, result);

        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setRunTime(endTime - startTime);
            Log.v(Constant.TAG, "Hand detect run interpreter time:" + (endTime - startTime));
        }
    }

    //xywh->x1y1x2y2
    public ArrayList<float[]> xywh2xyxy(ArrayList<float[]> x_list) {
        // For example, a center of (100, 80) with width 40 and height 20 becomes (80, 70, 120,
        // 90).
        ArrayList<float[]> y = new ArrayList<float[]>();

        for (int i = 0; i < x_list.size(); i++) {
            float[] tmp = new float[4];
            float[] line = x_list.get(i);
            tmp[0] = line[0] - line[2] / 2.f;
            tmp[1] = line[1] - line[3] / 2.f;
            tmp[2] = line[0] + line[2] / 2.f;
            tmp[3] = line[1] + line[3] / 2.f;
            y.add(tmp);
        }
        return y;
    }

    //进行nms计算
    public ArrayList<float[]> post_proc_data(float[][][] prediction, int input_size, float[] ori_img_h_w, float conf_thres, ArrayList<Integer> classes) {
        ArrayList<float[]> ret_list = new ArrayList<float[]>();

        // Scales the four box columns in place from fractions to input pixels; at size 320, a
        // value of 0.5 becomes 160.
        float[][] pred = prediction[0];
        for (int i = 0; i < pred.length; ++i) {
            for (int j = 0; j < 4; ++j) {
                pred[i][j] = pred[i][j] * input_size;
            }
        }
        //Filter based on confidence
        ArrayList<float[]> pred_list = new ArrayList<float[]>();
        for (int i = 0; i < pred.length; ++i) {
            float[] line = pred[i];
            // Strictly greater than the threshold, whereas postProcess keeps scores that are equal
            // to it.
            if (line[4] > conf_thres) {
                pred_list.add(line);
            }
        }
        if (pred_list.size() == 0) {
            return ret_list;
        }

        // Compute conf
        for (int i = 0; i < pred_list.size(); ++i) {
            float[] line = pred_list.get(i);
            for (int j = 5; j < line.length; ++j) {
                // Turns each class score into class score times objectness; with 0.9 and 0.8 this
                // gives 0.72. The rows are changed in place.
                line[j] = line[j] * line[4];
            }
            pred_list.set(i, line);//Maybe no need
        }

        // Box (center x, center y, width, height) to (x1, y1, x2, y2)
        ArrayList<float[]> box = xywh2xyxy(pred_list);

        ArrayList<Integer> is;
        ArrayList<Integer> js;
        is = new ArrayList<Integer>();
        js = new ArrayList<Integer>();
        // Each row can yield several entries, one per class whose combined score passes the
        // threshold.
        for (int i = 0; i < pred_list.size(); ++i) {
            float[] line = pred_list.get(i);
            for (int j = 5; j < line.length; ++j) {
                if (line[j] > conf_thres) {
                    is.add(i);
                    js.add(j - 5);
                }
            }
        }
        ArrayList<float[]> pred_list_new = new ArrayList<float[]>();
        for (int i = 0; i < is.size(); ++i) {
            int row_id = is.get(i);
            int col_id = js.get(i);
            // Layout is [x1, y1, x2, y2, score, classIndex].
            float[] tmp = new float[6];
            for (int j = 0; j < box.get(row_id).length; ++j) {
                tmp[j] = box.get(row_id)[j];
            }
            tmp[4] = pred_list.get(row_id)[col_id + 5];//conf

            tmp[5] = col_id;
            pred_list_new.add(tmp);
        }

        //Filter based on class
        ArrayList<float[]> pred_filter_cls = new ArrayList<float[]>();
        // A null list also leads to the empty return below.
        if (classes != null) {
            for (int i = 0; i < pred_list_new.size(); ++i) {
                int value = (int) (pred_list_new.get(i)[5]);
                if (classes.indexOf(value) != -1) {
                    pred_filter_cls.add(pred_list_new.get(i));
                }
            }
        }
        if (pred_filter_cls.size() == 0) {
            return ret_list;
        }

        // Input size divided by the longer frame side; for a 480x640 frame at size 320, the ratio
        // is 0.5, so coordinates are doubled on the way back.
        float ratio = input_size / Math.max(ori_img_h_w[0], ori_img_h_w[1]);

        ArrayList<HandOriginData> origDataArrayList = new ArrayList<>();
        for (int i = 0; i < pred_filter_cls.size(); i++) {
            float[] temp = pred_filter_cls.get(i);
            // The HandOriginData fields w and h receive x2 and y2 here, and iou relies on that.
            origDataArrayList.add(new HandOriginData(temp[0], temp[1], temp[2], temp[3], temp[4], temp[5]));
        }
        // Suppression runs across all classes together, so overlapping boxes of different classes
        // still suppress each other.
        ArrayList<HandOriginData> handOrigDataArrayList = nms(origDataArrayList, 0.6f);

        for (int i = 0; i < handOrigDataArrayList.size(); i++) {
            HandOriginData handOrigData = handOrigDataArrayList.get(i);
            // Converts back to the array layout that restoreBoxToOrigin and mResultArray use.
            float[] tmpBox = new float[]{handOrigData.x, handOrigData.y, handOrigData.w,
                    handOrigData.h, handOrigData.score, handOrigData.classId};
            float[] originBox = restoreBoxToOrigin(ratio, ori_img_h_w, tmpBox);
            ret_list.add(originBox);
        }
        return ret_list;
    }

    private float[] restoreBoxToOrigin(float ratio, float[] ori_img_h_w,
                                       float[] best_box) {
        // 映射回原图
        for (int i = 0; i < 4; i++) {
            // Divides rather than multiplies, because ratio is the input size divided by the frame
            // size.
            best_box[i] = best_box[i] / ratio;
        }
        best_box[0] = Math.max(best_box[0], 0);
        // Index 1 of ori_img_h_w is the width, so x values are clamped to 0 through width-1 and y
        // values to 0 through height-1.
        best_box[0] = Math.min(best_box[0], ori_img_h_w[1] - 1);

        best_box[1] = Math.max(best_box[1], 0);
        best_box[1] = Math.min(best_box[1], ori_img_h_w[0] - 1);

        best_box[2] = Math.max(best_box[2], 0);
        best_box[2] = Math.min(best_box[2], ori_img_h_w[1] - 1);

        best_box[3] = Math.max(best_box[3], 0);
        best_box[3] = Math.min(best_box[3], ori_img_h_w[0] - 1);
        return best_box;
    }

    /**
     * Empties the list it is given: each pass keeps a copy of the top entry, then removes that
     * entry and every entry that overlaps it by more than the threshold.
     */
    private ArrayList<HandOriginData> nms(ArrayList<HandOriginData> origDataArrayList, float iouThreshold) {
        ArrayList<HandOriginData> nmsData = new ArrayList<>();
        while (origDataArrayList.size() > 0) {
            ArrayList<HandOriginData> tmpRemoveList = new ArrayList<>();
            Collections.sort(origDataArrayList); //按confidence降序排列origDataArrayList
            HandOriginData tmpOrgData = origDataArrayList.get(0);
            HandOriginData origData = new HandOriginData(tmpOrgData.x, tmpOrgData.y, tmpOrgData.w, tmpOrgData.h,
                    tmpOrgData.score, tmpOrgData.classId);
            nmsData.add(origData);
            // Compares every other entry with the current top entry at index 0.
            for (int i = 0; i < origDataArrayList.size() - 1; i++) {
                if (iou(origDataArrayList.get(0), origDataArrayList.get(i + 1)) > iouThreshold) {
                    tmpRemoveList.add(origDataArrayList.get(i + 1));
                }
            }
            tmpRemoveList.add(origDataArrayList.get(0));
            origDataArrayList.removeAll(tmpRemoveList);
        }
        return nmsData;
    }

    /**
     * Treats w and h as the right and bottom corners; for example, boxes (0,0,10,10) and
     * (5,0,15,10) overlap by 50, their union is 150, and the IoU is 0.33.
     */
    float iou(HandOriginData box1, HandOriginData box2) {
        float x1 = Math.max(box1.x, box2.x);
        float y1 = Math.max(box1.y, box2.y);
        float x2 = Math.min(box1.w, box2.w);
        float y2 = Math.min(box1.h, box2.h);
        float over_area = Math.max(0f, x2 - x1) * Math.max(0f, y2 - y1);
        // Dividing by a zero union gives NaN, and NaN is never greater than the threshold, so such
        // a pair never suppresses.
        float iou = over_area / ((box1.w - box1.x) * (box1.h - box1.y)
                + (box2.w - box2.x) * (box2.h - box2.y) - over_area);
        return iou;
    }

}
