/*
 * Finds a single hand box inside a padded crop of a camera YUV frame using an image-detection
 * interpreter. The public recognize pads the caller's rectangle, then clamps it and aligns it to
 * even values, and stores it as the crop region. It has YuvUtil turn that crop into a square pixel
 * array and normalizes those pixels into the direct input buffer that init allocates. execute then
 * runs the interpreter into a fixed-shape output array, postDeal reduces the raw rows to at most
 * one best box in crop coordinates, and postProcess validates that box and shifts it by the crop's
 * top-left corner. init must run before recognize, and the crop region and result list are
 * instance state carried from one step to the next.
 */
package com.dortevio.aifinger.model;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;

import com.libyuv.util.YuvUtil;
import com.dortevio.aifinger.data.HandRecognition;
import com.dortevio.aifinger.utils.Constant;
import com.dortevio.aifinger.utils.ProductUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * 手部检测模型执行者.
 */

public class HandSmallDetectModelExecutor extends AbsImageExecutor<HandRecognition> {

    /**
     * Holds post_proc_data's output for the latest frame: empty when nothing passed the filters,
     * otherwise a single row x1, y1, x2, y2, score, class in crop pixels.
     */
    private ArrayList<float[]> mResultArray = new ArrayList<>();
    /**
     * Direct model input buffer, allocated once by init and refilled for every frame.
     */
    private ByteBuffer mByteBuffer;
    /**
     * Crop rectangle in preview pixels set by the public recognize; postDeal reads its size to
     * scale boxes and postProcess reads its corner to shift them.
     */
    private RectF mTempCropRegionRectF;

    public HandSmallDetectModelExecutor(Context context, int Processor,
                                        boolean Quantized) {
        super(context, Processor, Quantized);
        this.context = context;
        // Stamps processor, quantization and device name onto the timing records that postDeal
        // builds and prints.
        timeRecordBuilder.setProcessor(Processor).setQuantized(Quantized)
                .setDeviceName(ProductUtils.getProductName());
    }

    @Override
    public void init(String modelName, String modelPath) {
        interpreter = getInterpreter(context, modelName, modelPath, processor);
        // A quantized model takes one byte per channel and a float model four.
        int numBytesPerChannel;
        if (isModelQuantized) {
            numBytesPerChannel = 1;
        } else {
            numBytesPerChannel = 4;
        }
        // Holds one square three-channel image of the configured input size; for example a 320
        // input with a float model needs 320*320*3*4 = 1,228,800 bytes.
        mByteBuffer = ByteBuffer.allocateDirect(
                1
                        * Constant.HAND_SMALL_INPUT_SHAPE_SIZE
                        * Constant.HAND_SMALL_INPUT_SHAPE_SIZE
                        * 3
                        * numBytesPerChannel);
        mByteBuffer.order(ByteOrder.nativeOrder());
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public HandRecognition execute(ByteBuffer data, int imgw, int imgh) {

        if (Constant.debug)
            Log.v(Constant.TAG, "Hand small detect execute run begin orgHeight" + orgHeight + "orgWidth"
                    + orgWidth + "---" + data);
        // Output shape depends on the configured input size; each row holds box, objectness and
        // then three class scores (8 columns) or one (6 columns), as post_proc_data reads them.
        float[][][] result = null;

        if (Constant.HAND_SMALL_INPUT_SHAPE_SIZE == 640) {
            result = new float[1][25200][8];
        } else if (Constant.HAND_SMALL_INPUT_SHAPE_SIZE == 320) {
            result = new float[1][6300][8];
        } else if (Constant.HAND_SMALL_INPUT_SHAPE_SIZE == 224) {
            result = new float[1][3087][6];
        } else if (Constant.HAND_SMALL_INPUT_SHAPE_SIZE == 160) {
            result = new float[1][1575][6];
        } else if (Constant.HAND_SMALL_INPUT_SHAPE_SIZE == 128) {
            result = new float[1][1008][6];
        }
        // Runs on mByteBuffer as filled by recognize, then reduces the output into mResultArray,
        // which postProcess reads.
        modelRun(result);
        postDeal(result);
        return postProcess();
    }

    @Override
    public HandRecognition postProcess() {
        // post_proc_data stores at most one row, so only index 0 is examined.
        if( mResultArray!=null&& mResultArray.size()>0){
            float[] results = mResultArray.get(0);
            float confidence = results[4];
            // 去除置信度不足或坐标异常的识别结果
            if (!(confidence >= Constant.HAND_SMALL_CONF_THRESH
                && results[0] < results[2] && results[1] < results[3])) {
                // Also rejects boxes collapsed by clamping, e.g. a box lying wholly left of the
                // crop ends with x1 = x2 = 0.
                return null;
            }
            //进行2对齐
            results[0] = Math.round(results[0]) >> 1 << 1;
            results[1] = Math.round(results[1]) >> 1 << 1;
            // x1 and y1 were just rounded to even integers, e.g. 35.2 -> 35 -> 34 and 33.6 -> 34
            // -> 34; x2 and y2 stay fractional.
            PointF left_top = new PointF(results[0], results[1]);
            PointF right_bottom = new PointF(results[2], results[3]);
            RectF detectionRectF = new RectF(left_top.x, left_top.y, right_bottom.x, right_bottom.y);
            Log.v(Constant.TAG,"手部小模型后处理的坐标" + detectionRectF.toString());
            // 进行坐标还原, 加上裁剪区域左上角的偏移
            left_top = new PointF(left_top.x + mTempCropRegionRectF.left, left_top.y + mTempCropRegionRectF.top);
            right_bottom = new PointF(right_bottom.x + mTempCropRegionRectF.left, right_bottom.y + mTempCropRegionRectF.top);
            detectionRectF = new RectF(left_top.x, left_top.y, right_bottom.x, right_bottom.y);
            Log.v(Constant.TAG,"手部小模型后处理的还原坐标" + detectionRectF.toString());
            // Id and label are fixed strings whichever class won in post_proc_data.
            HandRecognition recognition = new HandRecognition(
                    "1",
                    "Hand",
                    confidence,
                    detectionRectF);
            return recognition;
        }
        return null;
    }

    /**
     * Repeats the crop arithmetic of the public recognize on a fixed rectangle and logs each step
     * under the devtest tag, without changing any field.
     */
    private void testData(int previewwidth,int previewheigh){
        RectF rectf = new RectF(660.0f,380.0f,1282.0312f,1012.96875f);
        float width = rectf.right - rectf.left;
        float height = rectf.bottom - rectf.top;
        double pad = Math.sqrt(width * height);
        Log.d("devtest", "pad = " + pad);
        int[] yuvHW = new int[]{previewheigh, previewwidth};
        int left = (int) Math.max(rectf.left - pad, 0);
        int top = (int) Math.max(rectf.top - pad, 0);
        left = left >> 1 << 1;
        top = top >> 1 << 1;
        int right = (int) Math.min(rectf.right + pad, yuvHW[1] - 1);
        int bottom = (int) Math.min(rectf.bottom + pad, yuvHW[0] - 1);
        Log.d("devtest", "left = " + left + ", top = " + top + ", right = " + right + ", bottom = "+bottom);
        int realCropWidth = right - left;
        int realCropHeight = bottom - top;
        realCropWidth = realCropWidth >> 1 << 1;
        realCropHeight = realCropHeight >> 1 << 1;
        Log.d("devtest", "realCropWidth = " + realCropWidth + ", realCropHeight = "+realCropHeight);
    }

    /**
     * Per-frame entry point: crops the padded region from the raw YUV bytes, converts it to a
     * square pixel array and runs detection, returning null when no box survives; rectf is in
     * preview pixels and the preview size bounds the crop.
     */
    public HandRecognition recognize(byte[] bytes, RectF rectf, int previewwidth, int previewheight,
                                     int sensorOrientation, boolean sUseMirror, boolean sUseNV21) {

        orgWidth = previewwidth;
        orgHeight = previewheight;
        long start_time = SystemClock.uptimeMillis();
        int[] resultPixels = new int[Constant.HAND_SMALL_INPUT_SHAPE_SIZE
                * Constant.HAND_SMALL_INPUT_SHAPE_SIZE];
        float width = rectf.right - rectf.left;
        float height = rectf.bottom - rectf.top;
        // Pads every side by the geometric mean of the box sides, which for a near-square box
        // roughly triples each side before clamping; e.g. a 622 x 633 box gives pad ≈ 627.5.
        double pad = Math.sqrt(width * height);
        int[] yuvHW = new int[]{previewheight, previewwidth};
        int left = (int) Math.max(rectf.left - pad, 0);
        int top = (int) Math.max(rectf.top - pad, 0);

        // Clearing the low bit rounds non-negative values down to even, keeping the crop origin on
        // the 2-pixel chroma subsampling of 4:2:0 YUV such as NV21.
        left = left >> 1 << 1;
        top = top >> 1 << 1;
        // Right and bottom clamp to the last pixel index; e.g. a 1920x1080 preview and rect (660,
        // 380, 1282.03, 1012.97) give left 32, top 0, right 1909, bottom 1079.
        int right = (int) Math.min(rectf.right + pad, yuvHW[1] - 1);
        int bottom = (int) Math.min(rectf.bottom + pad, yuvHW[0] - 1);
        int realCropWidth = right - left;
        int realCropHeight = bottom - top;
        // Width and height are made even too, so the crop can end one pixel short: 1877 x 1079
        // becomes 1876 x 1078, giving crop (32, 0, 1908, 1078).
        realCropWidth = realCropWidth >> 1 << 1;
        realCropHeight = realCropHeight >> 1 << 1;
        // Must be stored before execute, because postDeal and postProcess map boxes back through
        // this rectangle.
        mTempCropRegionRectF = new RectF(left, top, left + realCropWidth, top + realCropHeight);

        // YuvUtil fills resultPixels with the square model input built from the crop; orientation,
        // mirroring and YUV layout flags are passed through to it.
        YuvUtil.yuvProcessFingerPress(bytes,
                previewwidth,
                previewheight,
                realCropWidth,
                realCropHeight,
                left,
                top,
                resultPixels,
                Constant.HAND_SMALL_INPUT_SHAPE_SIZE,
                sensorOrientation,
                sUseMirror,
                sUseNV21
        );
        // Pre-processing time here covers cropping and conversion only; normalization is timed
        // separately in getBufferFromPixels.
        timeRecordBuilder.setPreDealTime(SystemClock.uptimeMillis() - start_time);

        Log.i(Constant.TAG,
                "[Small_Hand] yuv rgb end:" + (SystemClock.uptimeMillis() - start_time)
                        + ", realCropWidth:" + realCropWidth + ", realCropHeight:" + realCropHeight);

        Log.v(Constant.TAG, "Hand small detect detect hand start: orgWidth="
                + orgWidth + "--orgHeight=" + orgHeight);

        return recognize(resultPixels);
    }

    private HandRecognition recognize(int[] orgBitmap) {
        // Both dimensions are the square input size, matching what YuvUtil wrote.
        getBufferFromPixels(orgBitmap, Constant.HAND_SMALL_INPUT_SHAPE_SIZE, Constant.HAND_SMALL_INPUT_SHAPE_SIZE,
                mByteBuffer);
        return recognize(mByteBuffer);
    }

    private HandRecognition recognize(ByteBuffer data) {
        if (Constant.debug)
            Log.v(Constant.TAG, "Hand small detect detect hand start: orgWidth="
                    + orgWidth + "--orgHeight=" + orgHeight);
        HandRecognition object = execute(data, orgWidth, orgHeight);
        if (Constant.debug)
            Log.v(Constant.TAG, "detect hand end:");
        return object;
    }

    private ByteBuffer getBufferFromPixels(int[] orgBitmap, int previewWidth,
                                           int previewHeight, ByteBuffer byteBuffer) {
        if (Constant.D_TIME)
            startTime = SystemClock.uptimeMillis();
        // Writes the pixel array into byteBuffer in place and returns that same buffer; timing is
        // recorded only when D_TIME is on.
        YuvUtil.normalize(orgBitmap, previewWidth, previewHeight, 0, 1, byteBuffer);
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setPreData2ByteBufferTime(endTime - startTime);
        }
        return byteBuffer;
    }

    /**
     * Converts raw output into mResultArray; the crop's height and width are passed in that order,
     * and post_proc_data uses them both to undo input scaling and as clamp bounds.
     */
    public void postDeal(float[][][] result) {
        if (Constant.D_TIME)
            startTime = SystemClock.uptimeMillis();
        //用于将模型处理后的坐标还原操作
        // y轴对应高height, x轴对应宽度width
        float cropHeight = mTempCropRegionRectF.bottom - mTempCropRegionRectF.top;
        float cropWIDTH = mTempCropRegionRectF.right - mTempCropRegionRectF.left;
        float[] originImages = new float[] {cropHeight, cropWIDTH};
        // Class ids 0, 1 and 2 are kept only when their flags are set; with every flag off the
        // list is empty and no detection passes.
        ArrayList<Integer> classes = new ArrayList<>();
        if (Constant.HAND_FILTER_TYPE_POS_HAND) {
            classes.add(0);
        }
        if (Constant.HAND_FILTER_TYPE_NEG_HAND) {
            classes.add(1);
        }
        if (Constant.HAND_FILTER_TYPE_FINGERTIP) {
            classes.add(2);
        }
        ArrayList<float[]> resultArray = post_proc_data(result, Constant.HAND_SMALL_INPUT_SHAPE_SIZE, originImages,
                Constant.HAND_SMALL_CONF_THRESH, classes);

        // Cleared before refilling so a frame with no detection does not keep the previous frame's
        // box.
        mResultArray.clear();
        mResultArray.addAll(resultArray);

        Log.v(Constant.TAG, "resultArray:" + resultArray.size());

        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setPostDealTime(endTime - startTime);
            timeRecordBuilder.build().print();
            Log.v(Constant.TAG, "Hand small detect execute run post_proc_data time:" + (endTime - startTime));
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
        if (Constant.D_TIME)
            startTime = SystemClock.uptimeMillis();
        // run fills result in place; mByteBuffer must already hold the normalized input.
        interpreter.run(mByteBuffer, result);
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setRunTime(endTime - startTime);
            Log.v(Constant.TAG, "Hand small detect run interpreter time:" + (endTime - startTime));
        }
    }

    /**
     * 将 x_list 的前四列(中心x, 中心y, 宽, 高)转换为左上角的坐标和右下角的坐标(x1, y1, x2, y2)
     */
    public ArrayList<float[]> xywh2xyxy(ArrayList<float[]> x_list) {
        ArrayList<float[]> y = new ArrayList<>();
        for (int i = 0; i < x_list.size(); i++) {
            // Only the first four columns are used, so scores are dropped, and entries stay in
            // input order; e.g. center (100, 80), size 40 x 20 -> (80, 70, 120, 90).
            float[] tmp = new float[4];
            float[] line = x_list.get(i);
            // x1
            tmp[0] = line[0] - line[2] / 2.0f;
            // y1
            tmp[1] = line[1] - line[3] / 2.0f;
            // x2
            tmp[2] = line[0] + line[2] / 2.0f;
            // y2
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
        /*
        Args:
            prediction: 1, num_box, x, y, w, h, conf, class scores...
            input_size: 模型的输入尺寸
            ori_img_h_w: ori_img_h, ori_img_w
            conf_thres
            classes
        Returns: [num_box, 6], 6：x1, y1, x2, y2, score, cls
        */
        ArrayList<float[]> ret_list = new ArrayList<>();

        // Rows added to pred_list are these same arrays, so the scaling and score multiplication
        // below change the caller's result array in place.
        float[][] pred = prediction[0];

        // 所有的位置信息(x,y,w,h) * 模型的输入尺寸
        for (int i = 0; i < pred.length; i++) {
            for (int j = 0; j < 4; j++) {
                // Box values are treated as fractions of the input side, e.g. 0.5 with a 320 input
                // becomes 160 input pixels.
                pred[i][j] = pred[i][j] * input_size;
            }
        }

        // 从 pred 中挑选出 valid_pred
        ArrayList<float[]> pred_list = new ArrayList<>();
        for (int i = 0; i < pred.length; i++) {
            float[] line = pred[i];
            // Strictly greater: a row whose objectness equals the threshold is dropped.
            if (line[4] > conf_thres) {
                pred_list.add(line);
            }
        }

        // 没有识别到手部
        if (pred_list.size() == 0) {
            return ret_list;
        }

        for (int i = 0; i < pred_list.size(); i++) {
            float[] line = pred_list.get(i);
            for (int j = 5; j < line.length; j++) {
                // Each class score becomes class times objectness, e.g. 0.9 * 0.8 = 0.72, which
                // must exceed conf_thres again below.
                line[j] *= line[4];
            }
            pred_list.set(i, line);
        }

        // [num_boxes, 4], x1,y1,x2,y2 的位置
        ArrayList<float[]> box = xywh2xyxy(pred_list);

        // 找出大于分数的pred中所在的位置
        ArrayList<Integer> is = new ArrayList<>();
        ArrayList<Integer> js = new ArrayList<>();

        // One row can yield several candidates, one per class whose combined score exceeds the
        // threshold; box shares pred_list's order, so row_id indexes both.
        for (int i = 0; i < pred_list.size(); i++) {
            float[] line = pred_list.get(i);
            for (int j = 5; j < line.length; j++) {
                if (line[j] > conf_thres) {
                    is.add(i);
                    js.add(j -  5);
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
            tmp[4] = pred_list.get(row_id)[col_id + 5];
            tmp[5] = col_id;
            pred_list_new.add(tmp);
        }

        ArrayList<float[]> pred_filter_cls = new ArrayList<>();
        // A null classes list, like an empty one, leaves no candidates and an empty result.
        if (classes != null) {
            for (int i = 0; i < pred_list_new.size(); i++) {
                int _class = (int) pred_list_new.get(i)[5];
                if (classes.indexOf(_class) != -1) {
                    pred_filter_cls.add(pred_list_new.get(i));
                }
            }
        }

        if (pred_filter_cls.size() == 0) {
            return ret_list;
        }

        // 挑选出分数最大的box
        int max_id = 0;
        float max_score = 0;

        // Every candidate exceeds conf_thres, so starting from 0 finds the maximum for
        // non-negative thresholds; on ties the first candidate wins.
        for (int i = 0; i < pred_filter_cls.size(); i++) {
            float[] temp = pred_filter_cls.get(i);
            if (temp[4] > max_score) {
                max_score = temp[4];
                max_id = i;
            }
        }

        float[] best_box = pred_filter_cls.get(max_id);
        // 接下来要做坐标的校正
        float ratio = input_size / Math.max(ori_img_h_w[0], ori_img_h_w[1]);

        // 将推理的坐标点还原到原图上的坐标点
        for (int i = 0; i < 4; i++) {
            best_box[i] /= ratio;
        }

        // x values clamp to [0, width - 1] using ori_img_h_w[1] and y values to [0, height - 1]
        // using ori_img_h_w[0].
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
