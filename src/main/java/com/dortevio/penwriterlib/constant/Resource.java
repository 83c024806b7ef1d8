/*
 * Shared constants and static state for uploading and recognizing handwriting: product model
 * codes, a step scale running from STEP_NONE to STEP_OCR_SUCCESS, and a content URI for results.
 * Two static maps keyed by caller form a per-caller progress log. addStepItem appends timestamped
 * steps, updateStepProcess records the current step, and findLastStepTime combines the two to find
 * when the step before the current one started. getProductName resolves the product name and
 * caches it URL-encoded. All of this state is static and shared by every caller in the process.
 */
package com.dortevio.penwriterlib.constant;

import android.net.Uri;
import android.text.TextUtils;

import com.dortevio.system.SystemLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源
 * 
 */
public class Resource {
    
    public static final String TAG = "UploadAndRecognize";
    
    public static final String ACTION_PENCOG_SEND_RECOG_PIC = "com.dortevio.pencog.send_recog_pic";
    //产品型号
    public static final String PRODUCT_MODEL_U29 = "P388";
    public static final String PRODUCT_MODEL_P722 = "P722";
    public static final String PRODUCT_MODEL_P720 = "P720";
    public static final String PRODUCT_MODEL_P758 = "P758";
    public static final String PRODUCT_MODEL_P777 = "P777";
    public static final String PRODUCT_MODEL_P712 = "P712";
    public static final String PRODUCT_MODEL_P717 = "P717";
    public static final String PRODUCT_MODEL_P738 = "P738";
    public static final String PRODUCT_MODEL_P770 = "P770";
    public static final String PRODUCT_MODEL_P771 = "P771";
    public static final String PRODUCT_MODEL_P709 = "P709";
    public static final String PRODUCT_MODEL_P378 = "P378";
    /** 固定压力值 */
    public static final float CONSTANT_PRESSURE_VALUE = 1.0f;
    
    // STEP的初始化状态
    public static final int STEP_NONE = -1;
    // 上传进行中
    public static final int STEP_UP = 0;
    // 识别进行中
    public static final int STEP_START_OCR = 1;
    // 识别结束
    public static final int STEP_OCR_SUCCESS = 2;
    
    public static final Uri RECOG_URI = Uri
            .parse("content://com.dortevio.provider.latexWriteProvider/recog_result");

    public static int step = -1;

    /**
     * Cached result of getProductName; an empty value means it has not been resolved yet.
     */
    private static String mProductName = "";

    /**
     * Resolves the name on first use. If the encoded name comes out empty, the lookup runs again
     * on the next call. Two particular system names are replaced by display names before encoding.
     */
    public static String getProductName() {
        if (TextUtils.isEmpty(mProductName)) {
            String productName = SystemLibrary.getProductName();
            if (productName.equals("Umix6_WLAN")) {
                productName = "Umix6(WiFi)";
            }
            if (productName.equals("V1X")) {
                mProductName = getUTF8FormatString("V1小学版");
            } else {
                mProductName = getUTF8FormatString(productName);
            }
        }
        return mProductName;
    }

    private static String getUTF8FormatString(String opt) {
        if (opt == null) {
            return "";
        }
        // Percent-encodes the text as UTF-8, so spaces and non-ASCII characters become escape
        // sequences.
        return Uri.encode(opt);
    }

    /**
     * 保存步骤
     * 
     */
    public static class StepItem {
        // 步骤值
        public int step;
        // 开始时间
        public long time;

        public StepItem(int step, long time) {
            this.step = step;
            this.time = time;
        }
    }

    /**
     * key：调用此功能的界面对象 如：数学 。中 等等
     * 
     */
    public static Map<Integer, List<StepItem>> stepListMap = new HashMap<>();
    /**
     * Latest step reached for each caller key, as set by updateStepProcess.
     */
    public static Map<Integer, Integer> stepProcessMap = new HashMap<>();

    /**
     * Creates the caller's list on first use. Duplicates are kept, so the same step can appear
     * many times.
     */
    public static void addStepItem(int key, StepItem item) {
        if (stepListMap == null) {
            return;
        }
        List<StepItem> list = stepListMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            stepListMap.put(key, list);
        }
        list.add(item);
    }

    public static void clearStepData() {
        stepListMap.clear();
        stepProcessMap.clear();
    }

    /**
     * Returns -1 when the key has no list, no process entry, or an empty list. Otherwise it
     * searches newest-first for the step just before the current one. For example, with process
     * STEP_OCR_SUCCESS (2) it returns the time of the latest STEP_START_OCR (1) item, or -1 if
     * there is none.
     */
    public static long findLastStepTime(int key) {
        if (stepListMap == null || !stepListMap.containsKey(key) || !stepProcessMap.containsKey(key)) {
            return -1;
        }
        List<StepItem> list = stepListMap.get(key);
        if (list == null || list.size() == 0) {
            return -1;
        }
        int step = stepProcessMap.get(key) - 1;
        for (int i = list.size() - 1; i >= 0; i--) {
            StepItem item = list.get(i);
            if (item != null && item.step == step) {
                return item.time;
            }
        }
        return -1;
    }

    public static void updateStepProcess(int key, int step) {
        if (stepProcessMap == null) {
            return;
        }
        stepProcessMap.put(key, step);
    }

    /**
     * Returns -1, the same value as STEP_NONE, when the key has no recorded step.
     */
    public static int getStepProcess(int key) {
        if (stepProcessMap == null) {
            return -1;
        }
        Integer process = stepProcessMap.get(key);
        if (process == null) {
            return -1;
        }
        return process;
    }

}
