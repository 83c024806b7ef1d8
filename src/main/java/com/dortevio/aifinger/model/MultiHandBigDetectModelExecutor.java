/*
 * Detects hands in camera frames with a TensorFlow Lite style interpreter. A YUV frame is
 * converted to a square ARGB image and normalized into a direct input buffer. The model runs into
 * a float array sized for that input. The output then goes through confidence and class filtering,
 * non-maximum suppression and scaling back to frame pixels, and becomes a list of HandRecognition
 * boxes. init must run before any recognize call. Each call overwrites the shared input buffer,
 * the result rows, the threshold and the frame size, so a result belongs to the latest call.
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

public class MultiHandBigDetectModelExecutor extends AbsImageExecutor<List<HandRecognition>> {

    /**
     * Model input tensor, allocated by init and refilled on each recognize; modelRun always feeds
     * the interpreter from this buffer.
     */
    private ByteBuffer mByteBuffer;
    /**
     * Rows from the latest postDeal as [x1, y1, x2, y2, score, classIndex] in frame pixels;
     * cleared and refilled on each run and read by postProcess.
     */
    private ArrayList<float[]> mResultArray = new ArrayList<>();
    /**
     * Set by each recognize call and kept afterwards; post_proc_data compares against it with a
     * strict greater-than and postProcess with greater-or-equal.
     */
    private float curHandConfThresh = Constant.HAND_BIG_CONF_THRESH;

    public MultiHandBigDetectModelExecutor(Context context, int processor, boolean isQuantized) {
        super(context, processor, isQuantized);
        this.context = context;
        timeRecordBuilder.setProcessor(processor)
                .setQuantized(isQuantized)
                .setDeviceName(ProductUtils.getProductName());
    }

    @Override
    public void init(String modelName, String modelPath) {
        // mByteBuffer stays null until this runs, so recognize before init cannot fill the model
        // input.
        interpreter = getInterpreter(context, modelName, modelPath, processor);
        int numBytesPerChannel;
        if (isModelQuantized) {
            numBytesPerChannel = 1;
        } else {
            numBytesPerChannel = 4;
        }

        // One image of side by side by 3 channels, e.g. 320 * 320 * 3 * 4 = 1,228,800 bytes for a
        // float model, or a quarter of that when quantized.
        mByteBuffer = ByteBuffer.allocateDirect(1 * Constant.HAND_BIG_INPUT_SHAPE_SIZE * Constant.HAND_BIG_INPUT_SHAPE_SIZE * 3 * numBytesPerChannel);
        // The interpreter reads float input in the platform byte order, so the buffer must match
        // it.
        mByteBuffer.order(ByteOrder.nativeOrder());
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public List<HandRecognition> execute(ByteBuffer imgBuffer, int w, int h) {
        if (Constant.debug) {
            Log.v(Constant.TAG, "Hand detect execute run begin orgHeight" + orgHeight + "orgWidth" + orgWidth);
        }
        // post_proc_data reads columns 0-3 as the box, 4 as confidence and 5 onward as class
        // scores, so 8 columns give three class scores and 6 give one; any other input size leaves
        // result null.
        float[][][] result = null;
        if (Constant.HAND_BIG_INPUT_SHAPE_SIZE == 640) {
            result = new float[1][25200][8];
        } else if (Constant.HAND_BIG_INPUT_SHAPE_SIZE == 320) {
            result = new float[1][6300][8];
        } else if (Constant.HAND_BIG_INPUT_SHAPE_SIZE == 224) {
            result = new float[1][3087][6];
        } else if (Constant.HAND_BIG_INPUT_SHAPE_SIZE == 160) {
            result = new float[1][1575][6];
        } else if (Constant.HAND_BIG_INPUT_SHAPE_SIZE == 128) {
            result = new float[1][1008][6];
        }

        // mByteBuffer already holds the normalized image written by recognize(int[]) before this
        // call.
        modelRun(result);
        // postDeal must run first because postProcess only reads the mResultArray it fills.
        postDeal(result, w, h);
        return postProcess();
    }

    @Override
    public List<HandRecognition> postProcess() {
        // Returns null when post-processing kept no rows, but an empty list when rows existed and
        // all were rejected below.
        if (null != mResultArray && mResultArray.size() > 0) {
            List<HandRecognition> mecoHandRecognitionList = new ArrayList<>();
            for (int i = 0; i < mResultArray.size(); i++) {
                float[] result_iter = mResultArray.get(i);

                float confidence = result_iter[4];
                Log.v("LEM", "MultiHandBigDetectModelExecutor FingerRecognizeResultHandle postProcess " +
                        "confidence=" + confidence + "---curHandConfThresh=" + curHandConfThresh);
                if (confidence >= curHandConfThresh) {
                    // 检查坐标是不是有效的
                    if ((result_iter[0] >= result_iter[2] || result_iter[1] >= result_iter[3])) {
                        continue;
                    }
                    //保证偶数
                    result_iter[0]= (Math.round(result_iter[0])>>1)<<1;
                    result_iter[1]= (Math.round(result_iter[1])>>1)<<1;
                    PointF left_top = new PointF(result_iter[0], result_iter[1]);
                    PointF right_bottom = new PointF(result_iter[2], result_iter[3]);
                    RectF detectionRectF = new RectF(left_top.x, left_top.y, right_bottom.x, right_bottom.y);
                    Log.v(Constant.TAG, (i + 1) + "手后处理的坐标 MultiHandBigDetectModelExecutor=" + detectionRectF.toString());
                    // The id is the row's index in mResultArray, so ids can skip numbers when rows
                    // are rejected.
                    HandRecognition content = new HandRecognition(String.valueOf(i), "Hand", confidence, detectionRectF);
                    mecoHandRecognitionList.add(content);
                }

            }
            return mecoHandRecognitionList;
        }
        return null;
    }

    /**
     * 根据yuv数据识别手
     */
    public List<HandRecognition> recognize(byte[] yuv, int width, int height, int rotation, boolean mirror, boolean isnv21) {
        return recognize(yuv, width, height, Constant.HAND_BIG_CONF_THRESH, rotation, mirror, isnv21);
    }

    /**
     * Converts the frame into a square ARGB array of side HAND_BIG_INPUT_SHAPE_SIZE, records the
     * preprocessing time, then runs detection on it; the five-argument overload uses the default
     * threshold.
     */
    public List<HandRecognition> recognize(byte[] yuv, int width, int height, float confThresh, int rotation, boolean mirror, boolean isnv21) {
        long startTime = SystemClock.uptimeMillis();
        // A fresh array on each call lets the save thread below read its pixels while later calls
        // go on.
        final int[] rgbBuffer = new int[Constant.HAND_BIG_INPUT_SHAPE_SIZE * Constant.HAND_BIG_INPUT_SHAPE_SIZE];
        // Stored for execute, which passes them to postDeal as the size boxes are mapped back to.
        orgWidth = width;
        orgHeight = height;
        curHandConfThresh = confThresh;
        YuvUtil.yuvProcessHand(yuv, width, height, rgbBuffer, Constant.HAND_BIG_INPUT_SHAPE_SIZE, rotation, mirror, isnv21);
        timeRecordBuilder.setPreDealTime(SystemClock.uptimeMillis() - startTime);
        Log.i(Constant.TAG, "[Multi_Big_Hand] yuv rgb end:" + (SystemClock.uptimeMillis() - startTime) + ", previewWidth:" + width + ", previewHeight:" + height);

        List<HandRecognition> handRec = recognize(rgbBuffer);

        if (null != handRec) {
            if (Constant.isSaveResultImage) {
                // Saving runs on its own thread so PNG encoding does not delay the returned
                // result; it only runs when detection returned a list.
                new Thread("MultiHandBigDetectModelExecutor") {
                    @Override
                    public void run() {
                        long time = System.currentTimeMillis();
                        Bitmap rgbFrameBitmap = Bitmap.createBitmap(rgbBuffer, Constant.HAND_BIG_INPUT_SHAPE_SIZE, Constant.HAND_BIG_INPUT_SHAPE_SIZE, Bitmap.Config.ARGB_8888);
                        ImageUtils.saveBitmap(rgbFrameBitmap,  "argb_hand" + time + ".png");
                    }
                }.start();
            }
        }
        return handRec;
    }

    /**
     * 根据argb图片识手
     */
    private List<HandRecognition> recognize(int[]rgbBuffer) {
        // Writes into the shared mByteBuffer, which execute then runs the model on.
        getBufferFromPixels(rgbBuffer, Constant.HAND_BIG_INPUT_SHAPE_SIZE, Constant.HAND_BIG_INPUT_SHAPE_SIZE, mByteBuffer);
        return recognize(mByteBuffer);
    }

    /**
     * @description  识别手
     * @param byteBuffer 手图片数据
     * @return 识别结果
     */
    private List<HandRecognition> recognize(ByteBuffer byteBuffer) {
        long startTime = System.currentTimeMillis();

        if (Constant.debug) {
            Log.v(Constant.TAG, "detect big hand start:");
        }
        List<HandRecognition> object = execute(byteBuffer, orgWidth, orgHeight);
        if (Constant.debug) {
            long modelrunTime = System.currentTimeMillis() - startTime;
            Log.v(Constant.TAG, "detect big hand end:" + modelrunTime);
        }

        return object;

    }

    /**
     * 根据argb图片构造bytebuffer
     */
    private ByteBuffer getBufferFromPixels(int[] pixels, int w, int h, ByteBuffer buffer) {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }

        // The 0.0f and 1.0f are passed straight through; YuvUtil.normalize writes the result into
        // buffer, and that same buffer is returned.
        YuvUtil.normalize(pixels, w, h, 0.0f, 1.0f, buffer);

        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setPreData2ByteBufferTime(endTime - startTime);
        }
        return buffer;
    }

    public void postDeal(float[][][] result, int sourceWidth, int sourceHeight) {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }

        // Height comes before width here, and post_proc_data and restoreBoxToOrigin index it that
        // way.
        float[] ori_image_h_w = new float[]{sourceHeight, sourceWidth};
        ArrayList<Integer> classes = new ArrayList<>();
        // Each enabled flag adds class index 0, 1 or 2; if none is enabled the list is empty and
        // post_proc_data keeps no rows.
        if (Constant.HAND_FILTER_TYPE_POS_HAND)
            classes.add(0);
        if (Constant.HAND_FILTER_TYPE_NEG_HAND)
            classes.add(1);
        if (Constant.HAND_FILTER_TYPE_FINGERTIP)
            classes.add(2);
        Log.v(Constant.TAG, "FingerRecognizeResultHandle result:" + result.length
                + "---curHandConfThresh=" + curHandConfThresh);
        ArrayList<float[]> resultArray = post_proc_data(result, Constant.HAND_BIG_INPUT_SHAPE_SIZE, ori_image_h_w, curHandConfThresh, classes);
        // Replaces any rows from the previous frame, so postProcess sees only this frame.
        mResultArray.clear();
        mResultArray.addAll(resultArray);

        Log.v(Constant.TAG, "FingerRecognizeResultHandle resultArray:" + resultArray.size());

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

    public void modelRun(float[][][] result) {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }
        interpreter.run(mByteBuffer, result);

        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setRunTime(endTime - startTime);
            Log.v(Constant.TAG, "Big Hand detect run interpreter time:" + (endTime - startTime));
        }
    }


    /**
     * Turns center, width and height into corners, e.g. (100, 50, 40, 20) becomes (80, 40, 120,
     * 60); only the first four values are kept.
     */
    public ArrayList<float[]> xywh2xyxy(ArrayList<float[]> x_list) {
        ArrayList<float[]> y = new ArrayList<>();

        for (int i = 0; i < x_list.size(); i++) {
            float[] tmp = new float[4];
            float[] line = x_list.get(i);
            tmp[0] = line[0] - line[2] / 2.0f;
            tmp[1] = line[1] - line[3] / 2.0f;
            tmp[2] = line[0] + line[2] / 2.0f;
            tmp[3] = line[1] + line[3] / 2.0f;
            y.add(tmp);
        }
        return y;
    }

    public ArrayList<float[]> post_proc_data(float[][][] prediction,
                                             int input_size,
                                             float[] ori_img_h_w,
                                             float conf_thres,
                                             ArrayList<Integer> classes) {
        ArrayList<float[]> ret_list = new ArrayList<>();

        // Scales the model's normalized box values to input pixels in place, so the caller's
        // result array is changed too.
        float[][] _pred = prediction[0];
        for (int i = 0; i < _pred.length; i++) {
            for (int j = 0; j < 4; j++) {
                _pred[i][j] = _pred[i][j] * input_size;
            }
        }

        //每个点的最大confi<conf_thres 的滤掉
        ArrayList<float[]> pred_list = new ArrayList<>();
        for (int i = 0; i < _pred.length; i++) {
            float[] line = _pred[i];
            // Objectness must be strictly above the threshold; kept rows are the same arrays as in
            // prediction, not copies.
            if (line[4] > conf_thres) {
                pred_list.add(line);
            }
        }

        if (pred_list.size() == 0)
            return ret_list;

        //利用confi作为细类的置信度
        for (int i = 0; i < pred_list.size(); i++) {
            float[] line = pred_list.get(i);
            for (int j = 5; j < line.length; j++) {
                // Class score becomes class score times objectness, again in place, e.g. 0.9 times
                // 0.8 gives 0.72.
                line[j] *= line[4];
            }
            pred_list.set(i, line);
        }

        //转成xyxy的形式
        ArrayList<float[]> box = xywh2xyxy(pred_list);

        ArrayList<Integer> is = new ArrayList<>();
        ArrayList<Integer> js = new ArrayList<>();
        //大于conf_thres的求出来
        for (int i = 0; i < pred_list.size(); i++) {
            float[] line = pred_list.get(i);
            for (int j = 5; j < line.length; j++) {
                // Each class score above the threshold makes its own pair, so one box can give
                // several rows, one per class.
                if (line[j] > conf_thres) {
                    is.add(i);
                    js.add(j - 5);
                }
            }
        }

        //重新组织预测的list
        ArrayList<float[]> pred_list_new = new ArrayList<>();
        for (int i = 0; i < is.size(); i++) {
            int row_id = is.get(i);
            int col_id = js.get(i);
            // Row layout is four corners, then the combined score, then the class index as a
            // float.
            float[] tmp = new float[6];
            for (int j = 0; j < box.get(row_id).length; j++) {
                tmp[j] = box.get(row_id)[j];
            }
            tmp[4] = pred_list.get(row_id)[col_id + 5];
            tmp[5] = col_id;
            pred_list_new.add(tmp);
        }

        //按照cls过滤
        ArrayList<float[]> pred_filter_cls = new ArrayList<>();
        // With a null class list nothing passes, and the method returns an empty list.
        if (classes != null) {
            for (int i = 0; i < pred_list_new.size(); i++) {
                int value = (int) pred_list_new.get(i)[5];
                if (classes.indexOf(value) != -1) {
                    pred_filter_cls.add(pred_list_new.get(i));
                }
            }
        }
        if (pred_filter_cls.size() == 0)
            return ret_list;

        //还原
        float ratio = input_size / Math.max(ori_img_h_w[0], ori_img_h_w[1]);

        //添加到HandOriginData数组里
        ArrayList<HandOriginData> origDataArrayList = new ArrayList<>();
        for (int i = 0; i < pred_filter_cls.size(); i++) {
            float[] temp = pred_filter_cls.get(i);
            // Here HandOriginData's w and h carry the right and bottom corners, which is how iou
            // reads them.
            origDataArrayList.add(new HandOriginData(temp[0], temp[1], temp[2], temp[3], temp[4], temp[5]));
        }

        //非极大值抑制
        ArrayList<HandOriginData> handOrigDataArrayList = nms(origDataArrayList, 0.6f);

        for (int i = 0; i < handOrigDataArrayList.size(); i++) {
            HandOriginData handOrigData = handOrigDataArrayList.get(i);
            // 还原
            float[] tmpBox = {handOrigData.x, handOrigData.y, handOrigData.w, handOrigData.h, handOrigData.score, handOrigData.classId};
            // tmpBox is a new array, so the clamped result does not touch the NMS data.
            float[] originBox = restoreBoxToOrigin(ratio, ori_img_h_w, tmpBox);
            ret_list.add(originBox);
        }

        return ret_list;
    }

    /**
     * 还原到原图
     *
     * @param ratio      缩放比例
     * @param ori_img_h_w 原始图像的高宽数组
     * @param best_box   最优的预测框
     * @return 还原后的预测框
     */
    private float[] restoreBoxToOrigin(float ratio, float[] ori_img_h_w, float[] best_box) {
        // Undoes the input scaling, e.g. 100 / 0.25 = 400 frame pixels.
        for (int i = 0; i < 4; i++) {
            best_box[i] = (best_box[i]) / ratio;
        }

        //处理一下越界的问题
        best_box[0] = Math.max(best_box[0], 0);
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
     * 非极大值抑制
     *
     * @param origDataArrayList 原始数据列表
     * @param iouThreshold      IOU阈值
     * @return nms处理后的数据列表
     */
    private ArrayList<HandOriginData> nms(ArrayList<HandOriginData> origDataArrayList, float iouThreshold) {
        // nms处理后的数据列表
        ArrayList<HandOriginData> nmsData = new ArrayList<>();
        // Greedy suppression: keeps the head of the sorted list, drops every remaining box whose
        // overlap with it exceeds iouThreshold, and repeats until the input list, which this
        // empties, runs out.
        while (origDataArrayList.size() > 0) { //排除为空时的报错情况
            // nms第一步删除队列
            ArrayList<HandOriginData> tmpRemoveList = new ArrayList<>();
            // 先排序后去第一个值
            Collections.sort(origDataArrayList);
            HandOriginData tmpOrgData = origDataArrayList.get(0);
            // The kept box is a copy, so later removals from the input list do not affect nmsData.
            HandOriginData origData = new HandOriginData(tmpOrgData.x, tmpOrgData.y, tmpOrgData.w, tmpOrgData.h, tmpOrgData.score, tmpOrgData.classId);
            // 添加到nmsData中
            nmsData.add(origData);
            // 求1后的其他边框的IOU
            for (int i = 0; i < origDataArrayList.size() - 1; i++) {
                // 计算IOU
                if (iou(origDataArrayList.get(0), origDataArrayList.get(i + 1)) > iouThreshold) {
                    // 添加到删除列表
                    tmpRemoveList.add(origDataArrayList.get(i + 1));
                }
            }
            // The head is always removed, so each pass shrinks the list and the loop ends.
            tmpRemoveList.add(origDataArrayList.get(0));
            origDataArrayList.removeAll(tmpRemoveList);
        }
        return nmsData;
    }

    /**
     * 计算 Intersection over Union (IoU)
     */
    float iou(HandOriginData box1, HandOriginData box2) {
        // Corners of the intersection, e.g. (0,0,10,10) and (5,0,15,10) overlap from x 5 to 10,
        // for an area of 5 * 10 = 50.
        float x1 = Math.max(box1.x, box2.x);
        float y1 = Math.max(box1.y, box2.y);
        float x2 = Math.min(box1.w, box2.w);
        float y2 = Math.min(box1.h, box2.h);
        float over_area = Math.max(0f, x2 - x1) * Math.max(0f, y2 - y1);
        // Union is the sum of both areas minus the overlap, e.g. 100 + 100 - 50 = 150 gives 0.33;
        // two zero-area boxes give NaN, which never exceeds the threshold.
        float iou = over_area / ((box1.w - box1.x) * (box1.h - box1.y) + (box2.w - box2.x) * (box2.h - box2.y) - over_area);
        return iou;
    }
}
