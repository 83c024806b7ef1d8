/*
 * Finds text regions in a full camera frame using a box-detection model. recognize scales the
 * whole YUV frame to a square RGB image, normalizes it into the shared direct buffer mByteBuffer,
 * and then submits a TextRunTask to a three-thread pool. The caller blocks until that task's
 * execute has run the interpreter and post_proc_data has filled itemList. orgWidth and orgHeight
 * are set by recognize and later used to scale box coordinates back to frame pixels. init must run
 * before recognize, and close shuts the pool down.
 */
package com.dortevio.aifinger.model;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;

import com.libyuv.util.YuvUtil;
import com.dortevio.aifinger.data.TextRecognition;
import com.dortevio.aifinger.utils.Constant;
import com.dortevio.aifinger.utils.ProductUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TextDetectModelExecutor extends AbsImageExecutor {

    /**
     * cls is never changed from 0, so only the first label is ever assigned.
     */
    private final static String[] LABLES = {"cn", "en", "py", "fy"};

    /**
     * itemList is cleared at the start of each post_proc_data and then wrapped in the returned
     * TextRecognition.
     */
    private List<TextRecognition.Item> itemList = new ArrayList<>();

    private ByteBuffer mByteBuffer;

    private ExecutorService mExecutorService;

    public TextDetectModelExecutor(Context context, int processer, boolean isQuantized) {
        super(context, processer, isQuantized);
        this.context = context;
        // recognize waits on each submitted task before returning, so one caller has at most one
        // task in flight.
        mExecutorService = Executors.newFixedThreadPool(3);
        timeRecordBuilder.setProcessor(processer).setQuantized(isQuantized).setDeviceName(ProductUtils.getProductName());
    }

    @Override
    public void init(String modelName, String modelPath) {
        Log.v("LEM", "TextDetectModelExecutor modelPath=" + modelPath + "---modelName=" + modelName);

        interpreter = getInterpreter(context, modelName, modelPath, processor);
        int numBytesPerChannel;
        if (isModelQuantized) {
            numBytesPerChannel = 1;
        } else {
            numBytesPerChannel = 4;
        }

        // Sized for one RGB square image: one byte per channel for a quantized model, four for a
        // float model.
        mByteBuffer = ByteBuffer.allocateDirect(1 * Constant.TEXT_INPUT_SHAPE_SIZE * Constant.TEXT_INPUT_SHAPE_SIZE * 3 * numBytesPerChannel);
        mByteBuffer.order(ByteOrder.nativeOrder()); // handle the byte order
    }

    @Override
    public void close() {
        super.close();
        // shutdown lets a task that is already running finish, but the pool accepts no new
        // submissions.
        if (!mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
        }
    }

    @Override
    public TextRecognition execute(ByteBuffer imgBuffer, int w, int h) {

        if (Constant.debug) {
            Log.v(Constant.TAG, "Text detect execute run begin orgHeight=" + orgHeight + ",orgWidth=" + orgWidth);
        }
        // The output holds 25200 candidate rows of 9 values each. Columns 0 to 3 are read as box
        // corners and column 4 as confidence; the rest are not read here.
        float[][][] result = new float[1][25200][9];

        modelRun(result);
        postDeal(result);

        return new TextRecognition(itemList);
    }

    @Override
    public TextRecognition postProcess() {
        return null;
    }

    public TextRecognition recognize(byte[] data, int width, int height, int rotation, boolean isFront, boolean isNV21) throws ExecutionException, InterruptedException {

        // These are the unrotated frame dimensions; post_proc_data later uses them to scale boxes.
        orgWidth = width;
        orgHeight = height;

        int[] rgbBytes = new int[Constant.TEXT_INPUT_SHAPE_SIZE * Constant.TEXT_INPUT_SHAPE_SIZE];
        // The whole frame is resized to TEXT_INPUT_SHAPE_SIZE square, with no crop, unlike the
        // press detector.
        YuvUtil.yuvProcessHand(data, orgWidth, orgHeight, rgbBytes, Constant.TEXT_INPUT_SHAPE_SIZE, rotation, isFront, isNV21);

        getBufferFromPixels(rgbBytes, Constant.TEXT_INPUT_SHAPE_SIZE, Constant.TEXT_INPUT_SHAPE_SIZE, mByteBuffer);

        return recognize(mByteBuffer);
    }

    private ByteBuffer getBufferFromPixels(int[] rgbBytes, int previewWidth, int previewHeight, ByteBuffer mByteBuffer) {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }
        // Pixels are scaled into the range 0 to 255, while the press model uses the range 0 to 1.
        YuvUtil.normalize(rgbBytes, previewWidth, previewHeight, 0f, 255f, mByteBuffer);
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setPreData2ByteBufferTime(endTime - startTime);
        }
        return mByteBuffer;
    }

    private TextRecognition recognize(ByteBuffer imageData) throws ExecutionException, InterruptedException {
        if (Constant.debug) {
            Log.v(Constant.TAG, "text hand start:");
        }
        TextRunTask taskHand = new TextRunTask(this, imageData, orgWidth, orgHeight);
        Future<TextRecognition> handFuture = mExecutorService.submit(taskHand);
        // get blocks the calling thread and rethrows any failure in execute as an
        // ExecutionException.
        TextRecognition object = handFuture.get();
        if (Constant.debug) {
            Log.v(Constant.TAG, "text hand end:" + object);
        }
        return object;
    }

    /**
     * Runs execute on a pool thread. It keeps a reference to the executor and to the shared
     * buffer, so both are read at the time call runs.
     */
    static class TextRunTask implements Callable<TextRecognition> {
        private TextDetectModelExecutor detectModeExecutor;
        private ByteBuffer buffer;
        private int id;
        private int previewWidth;
        private int previewHeight;

        public TextRunTask(TextDetectModelExecutor detectModeExecutor, ByteBuffer buffer, int previewWidth, int previewHeight) {
            this.detectModeExecutor = detectModeExecutor;
            this.buffer = buffer;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }

        @Override
        public TextRecognition call() throws Exception {
            return detectModeExecutor.execute(buffer, previewWidth, previewHeight);
        }
    }

    private void postDeal(float[][][] result) {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }

        // The frame size is passed as {height, width}, which is the order post_proc_data indexes
        // it in.
        post_proc_data(result, Constant.TEXT_INPUT_SHAPE_SIZE, new int[]{orgHeight, orgWidth});

        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setPostDealTime(endTime - startTime);
            timeRecordBuilder.build().print();
            Log.v(Constant.TAG, "Text detect execute run post_proc_data time:" + (endTime - startTime));
        }
    }

    public void modelRun(float[][][] result) {
        if (Constant.D_TIME) {
            startTime = SystemClock.uptimeMillis();
        }
        Log.v("LEM", "modelRun!!!!!!!!!!!!!!!!");
        interpreter.run(mByteBuffer, result);
        if (Constant.D_TIME) {
            endTime = SystemClock.uptimeMillis();
            timeRecordBuilder.setRunTime(endTime - startTime);
            Log.v(Constant.TAG, "Text detect run interpreter time:" + (endTime - startTime));
        }
    }

    private void post_proc_data(float[][][] result, int input_shape, int[] input_size_hw) {
        itemList.clear();
        float rh = 1f / input_size_hw[0];
        float rw = 1f / input_size_hw[1];
        // radio is 1/max(height, width), so dividing by it multiplies by the frame's longer side.
        // For a 1280x720 frame, 0.5 becomes 640.
        float radio = rh < rw ? rh : rw;
        long nms_start = System.currentTimeMillis();
        for (int i = 0; i < result[0].length; i++) {
            int cls = 0;

            int x1 = (int) (result[0][i][0] / radio);
            int y1 = (int) (result[0][i][1] / radio);
            int x2 = (int) (result[0][i][2] / radio);
            int y2 = (int) (result[0][i][3] / radio);

            float conf = result[0][i][4];
            // Rows below a confidence of 0.25 are skipped.
            if (conf >= 0.25f) {
                Rect rect = new Rect(x1, y1, x2, y2);

                // Locale.ROOT keeps '.' as the decimal separator so parseFloat can read the text
                // back. The "#.00" pattern formats 0.876 as ".88", which parses to 0.88.
                DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));//处理浮点数，保留多少位
                String sConf = df.format(conf);
                float fConf = Float.parseFloat(sConf);

                String lable = LABLES[cls];

                TextRecognition.Item item = new TextRecognition.Item(lable, fConf, rect);
                itemList.add(item);

                // only the first box above the threshold is kept
                break;
            }

        }
        // With at most one item in the list, the sort leaves it unchanged.
        Collections.sort(itemList);
    }
}
