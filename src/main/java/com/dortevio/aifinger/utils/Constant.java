package com.dortevio.aifinger.utils;

public class Constant {
    /**
     * These flags are not final, so code anywhere in the app can change them while it runs.
     */
    public static boolean debug = false;
    public static boolean D_TIME = false;
    /**
     * Processor choices read by the *_USE_PROCESSOR fields below.
     */
    public static final int DEFAULT=-1;
    public static final int CPU=0;
    public static final int GPU=1;
    public static final int NNAPI=2;
    /**
     * Mean and std of 127.5 map bytes 0..255 to -1..1: (0-127.5)/127.5 = -1 and (255-127.5)/127.5
     * = 1.
     */
    public static final float IMAGE_MEAN = 127.5f;
    public static final float IMAGE_STD = 127.5f;    //127.5
    /**
     * Mean 0 with std 1 leaves pixel values unchanged. Std 255 scales 0..255 down to 0..1.
     */
    public static final float IMAGE_MEAN_0 = 0.0f;
    public static final float IMAGE_STD_1 = 1.0f;
    public static final float IMAGE_STD_255 = 255.0f;

    public static final String TFLITE_PRESS_MODEL_NAMES = "epoch_800_classifymodel.tflite";
    public static final String TFLITE_HAND_MODEL_NAME = "fingerdetv3_5n_tfnopad_silu_1cls_160_botplus_v6_delmotiion2.tflite";
    public static final String TFLITE_FINGER_MODEL_NAME = "yolov5n-size-128-model_epoch-1500.tflite";
    public static final String TFLITE_HAND_BIG_MODEL_NAME = "fingerdetv3_5n_tfnopad_silu_1cls_224_v62.tflite";
    public static final String TFLITE_TEXT_MODEL_NAMES = "liuk_text_detect_text_detect_v1.tflite";

    public static String TAG = "TFLITE";
    public static String TAG_CONFIG = "TFLITE_CONFIG";
    public static String TAG_GESTURE = "TFLITE_GESTURE CFProcessor";
    public static String TAG_LOCK = "TFLITE_LOCK";
    public static String TAG_TIME = "model_detail";


    /**
     * The pixel thresholds in Gesture are divided by RATIO once, when Gesture is first loaded.
     * Changing RATIO afterwards does not update them. With 3.0, 16 becomes round(5.33) = 5, 27
     * becomes 9, 31 becomes 10 and 36 becomes 12.
     */
    public static float RATIO = 3.0f;

    public static int WIDTH_640 = 640;
    public static int HEIGHT_640 = 640;
    public static int WIDTH_480 = 480;
    public static int HEIGHT_480 = 480;
    public static int WIDTH_320 = 320;
    public static int HEIGHT_320 = 320;
    public static int WIDTH_256 = 256;
    public static int HEIGHT_256 = 256;
    public static int WIDTH_224 = 224;
    public static int HEIGHT_224 = 224;
    public static int WIDTH_128 = 128;
    public static int HEIGHT_128 = 128;
    public static int WIDTH_160 = 160;
    public static int HEIGHT_160 = 160;
    public static boolean isSaveResultImage = false;
    /**
     * At most one image is queued at a time.
     */
    public static final int  MAX_IMAGE_QUEUE_NUM=1;

    /**
     * Model type ids are plain ints. Each value must stay distinct.
     */
    public static final int MODEL_TYPE_ALL = 0;
    public static final int MODEL_TYPE_HAND = 1;
    public static final int MODEL_TYPE_FINGER = 2;
    public static final int MODEL_TYPE_PRESS = 3;
    public static final int MODEL_TYPE_TEXT = 4;
    public static final int MODEL_TYPE_PAGE_SIMILARITY = 5;
    public static final int MODEL_TYPE_GESTURE = 6;
    public static final int MODEL_TYPE_MULTI_MODEL_MULTI_THREAD = 7;
    public static final int MODEL_TYPE_TEXT_TEST = 8;
    /**
     * These copy the WIDTH_* values when the class loads. Later changes to WIDTH_224 and the
     * others do not reach them.
     */
    public static int  HAND_BIG_INPUT_SHAPE_SIZE = WIDTH_224;
    public static int  HAND_INPUT_SHAPE_SIZE = WIDTH_160;
    public static int  HAND_SMALL_INPUT_SHAPE_SIZE = WIDTH_160;
    public static int  FINGER_INPUT_SHAPE_SIZE = WIDTH_128;
    public static int  PRESS_INPUT_SHAPE_SIZE = WIDTH_224;
    public static int  TEXT_INPUT_SHAPE_SIZE = WIDTH_640;

    public static int  BIG_HAND_USE_PROCESSOR = CPU;
    public static int  HAND_USE_PROCESSOR = CPU;
    public static int  FINGER_USE_PROCESSOR = CPU;
    public static int  PRESS_USE_PROCESSOR = GPU;
    public static int  TEXT_USE_PROCESSOR = GPU;

    /**
     * The model paths stay null until assigned at runtime.
     */
    public static String HAND_BIG_MODEL_PATH = null;
    public static String HAND_MODEL_PATH = null;
    public static String HAND_SMALL_MODEL_PATH = null;
    public static String PRESS_MODEL_PATH = null;
    public static String FINGER_MODEL_PATH = null;
    public static String TEXT_MODEL_PATH = null;

    public static int PRESS_MODEL_RUN_SIZE = 3;

    public static int HAND_PADDING_COLOR = 0x00;
    public static int TEXT_PADDING_COLOR = 0;

    public final static boolean IS_USE_MODEL_PATH = true;

    public static float  HAND_CONF_THRESH = 0.42f;
    public static float  HAND_BIG_CONF_THRESH = 0.76f;
    public static float  HAND_SMALL_CONF_THRESH = 0.2f;
    public static float  PRESS_CONF_THRESH = 0.6f;
    public static int  PRESS_INPUT_CROP_WIDTH = 160;
    public static int  PRESS_INPUT_CROP_HEIGHT = 160;
    public static boolean HAND_FILTER_TYPE_POS_HAND = true;
    public static boolean HAND_FILTER_TYPE_NEG_HAND = false;
    public static boolean HAND_FILTER_TYPE_FINGERTIP = false;//if true, use fingertip to filter hand detect result when press pen

    public static int  TEXT_INPUT_MAX_CROP_WIDTH = 640;
    public static int  TEXT_INPUT_MAX_CROP_HEIGHT = 640;
    public static int  PIC_QUALITY = 90;
    public static boolean  SAVE_CAMERA_YUV = false;
    public static class Gesture{
        public static int X_THRESH = 4; // half of the x thresh length in the pixles,must be 2n;
        public static int Y_THRESH = 2; // half of the y thresh length in the pixles,must be 2n;
        public static int STATIC_TORR_THRESH = 3; // the same as the STOP_TORR_THRESH
        public static int STOP_TORR_THRESH = 2; // min number of the still frames; used to judge the terminate of the track seq;
        public static int STATIC_TORR2_STOP_THRESH = 8; // min number of the paused frame; used to judge the terninate ot the track seq;
        public static int TRACK_FAIL_TORR_THRESH = 2; // min fail time of the track process; if less, just add the backward point itself side by side;
        public static int MIN_PNT_NUM2CROP = 5; // min num; used as the minimum number of the cess to cut;
        public static int TRACE_THRESH = 2; // min frames with effctive motion,;
        public static float FIRST_DET_THRESH = 0.72f; // confidence to judge not noise fobject;
        public static float BASIC_IOU_THRESH = 0.3f; // IOU threshold to judge whether remove the frame or not with the motion;
        public static float MIN_IOU_THRESH = 0.0f; //IOU threshold to judge whether remove the frame or not with the motion;
        public static float SPEED_IOU_THRESH = 0.02f; //iou threshold to remove the gesture frames with little areal overlap;
        public static float LINE_HOR_THRESH = 0.75f; // hror number threshold to judge as line; used in gestureline;
        public static int STATIC_DIFF_THRESH = Math.round(16f / Constant.RATIO); // dist threshold to judge still frames;
        public static float MOTION_IOU_THRESH = 0.42f; // IOU threshold to judge whether remove the frame or not with the motion_lik;
        /**
         * This is a float but holds a rounded whole number: 5.0 when RATIO is 3.
         */
        public static float STATIC_END_DIFF_THRESH = Math.round(16f / Constant.RATIO); 		   // dist threshold to judge still frames for the last several observations;
        public static int STATIC_TORR_DIFF_THRESH = Math.round(27f / Constant.RATIO);// threshold of static queue head and tail torr; whether to be the same point;
        public static int STATIC_TORR_NUM_THRESH = 3;
        public static int STATIC_OVER_TORR_NUM_THRESH = 2;
        public static float STATIC_BOX_IOU_THRESH = 0.9f; // iou threshold to judge whether the frames are the same or not;
        public static int MAX_DIFF_DEL_THRESH = Math.round(31f / Constant.RATIO); // dist threshold to delete the difference of not effctive static frames; used for the start; so can not too little;
        public static int TWO_CM_THRESH = Math.round(27f / Constant.RATIO); // for the start; dist threshold for the cm to judge the head's state;
        public static int HEAD_TAIL_NEAR_THRESH = Math.round(36f / Constant.RATIO); // dist threshold to judge whether head and tail are near;
        public static int N_HEAD2_JUDGE_CLOSE = 4; // only in the last N_HEAD2_JUDGE_CLOSE use the x, and y two level; otherwise not use;
        public static float ARC_THRESH = 0.3f; //arc/length used to judge
        public static int AVG_POINT_NUM = 2; // smooth time of the extracted coordinates; not too large, used to avoid shadow;
        public static int ANGLE_THRESH = 30;
        public static int OVER_OFF_PNT_THRESH = 3;
        public static float PRESS_SCORE_THRESH = 0.96f;
        public static int INTER_SKIP_FRAME_THRESH = 7;
    }
}
