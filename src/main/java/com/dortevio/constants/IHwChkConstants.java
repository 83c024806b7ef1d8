/*
 * Gathers the constants of the homework-checking flow into nested interfaces: OCR error types and
 * service codes, model file names, camera sizes, cache paths, SharedPreferences keys, tip texts,
 * sound names and detection thresholds. Every field is implicitly public static final. Literal
 * values are compile-time constants and are inlined where they are used. Each path built from
 * ApplicationGetter.get() is computed once, when its nested interface is first initialized, so an
 * application context must be reachable by then, and the path stays fixed afterwards.
 */
package com.dortevio.constants;

import android.util.Range;

import com.dortevio.base_lib.util.ApplicationGetter;
import com.dortevio.yxputils.YxpMachineCompatUtils;

public interface IHwChkConstants {

    /**
     * OCR错误类型
     */
    interface IOcrErrType {
        /**
         * Four distinct int values, 10000 to 10003, one per OCR failure kind; they are kept apart
         * from the long codes in IOcrError.
         */
        int OCR_SERVER_ERR_TYPE = 10000;
        int OCR_IMG_ERR_TYPE = 10001;
        int OCR_NO_ENG_CHAR_ERR_TYPE = 10002;
        int OCR_NO_CHAR_ERR_TYPE = 10003;
    }

    /**
     * OCR服务返回的错误码
     */
    interface IOcrError {
        /**
         * The codes run in steps of one from REQUEST_BODY_INVAL to CALL_COMMON_DETECTION_ERROR.
         * All of them fit in an int but are declared long, so an int code compared with them is
         * widened first.
         */
        long REQUEST_BODY_INVAL = 300054001L;
        long FUNCTION_IS_INVALID = 300054002L;
        long IMAGE_DECODE_ERROR = 300054003L;
        long IMAGE_SIZE_INVAL = 300054004L;
        long ALGORITHM_ERROR = 300054005L;
        long IMAGE_DOWNLOAD_ERROR = 300054006L;
        long IMAGE_INVAL = 300054007L;
        long IMAGE_BASE64_INVAL = 300054008L;
        long DETECT_DIRECTION_INVAL = 300054009L;
        long SUBJECT_INVAL = 300054010L;
        long CALL_COMMON_DETECTION_ERROR = 300054011L;
    }

    /**
     * 英语作文相关常量
     */
    interface IHwEngComp {
        int ENG_CHAR_COUNT = 25;
        /**
         * A bare folder name with no slash or base path, unlike the absolute directories in
         * IChkCrop and IImgDeal.
         */
        String ENG_COMP_DIR = "engCompDir";
        int MAX_IMG_SIZE = 4096;
        int MIN_EDIT_WIDTH = 875;
        int MIN_FRAME_HEIGHT = 120;
        int MIN_FRAME_WIDTH = 120;
        int NOTICE_PIC_HEIGHT = 92;
        int NOTICE_PIC_WIDTH = 360;
    }

    /**
     * AI模型相关常量
     */
    interface IAIModel {
        String PAGE_MODEL_LIBRARY_TYPE = "page_model_en_001";
        String PAGE_MODEL_NAME = "ai_0524_1002.tflite";
        /**
         * The page, shelter and blur models each pair a library type and a .tflite file name with
         * a type value; the three type values 0, 1 and 2 are all distinct.
         */
        int PAGE_MODEL_TYPE = 0;

        String SHELTER_MODEL_LIBRARY_TYPE = "shelter_model_en_001";
        String SHELTER_MODEL_NAME = "ai_0115_1001.tflite";
        int SHELTER_MODEL_TYPE = 1;

        String BLUR_MODEL_LIBRARY_TYPE = "blur_model_en_001";
        String BLUR_MODEL_NAME = "ai_0629_1003.tflite";
        int BLUR_MODEL_TYPE = 2;
    }

    /**
     * 相机相关常量
     */
    interface ICamera {
        float BOTTOM_EXTRA = 0.2414F;
        float TOP_EXTRA = 0.1903F;
        /**
         * Capture at 4032 by 3024 and preview at 1920 by 1440 have the same 4:3 shape: 4032 / 3024
         * and 1920 / 1440 both give 1.333, the same ratio as IChkResult.PIC_SIZE_WH_RATIO_LIMIT.
         */
        int CAPTURE_WIDTH = 4032;
        int CAPTURE_HEIGHT = 3024;
        int PREVIEW_WIDTH = 1920;
        int PREVIEW_HEIGHT = 1440;
        /**
         * The lower and upper bounds are both 15, so the range admits exactly one value.
         */
        Range<Integer> FINGER_CAMERA_FRAME_RANGE = new Range<>(15, 15);
    }

    /**
     * 定义存储裁剪图片文件夹地址以及名称
     */
    interface IChkCrop {
        /**
         * 定义存储裁剪图片文件夹地址以及名称
         */
        String CROP_SCREEN_DIR = ApplicationGetter.get().getCacheDir().getAbsolutePath()
                + "/arhomework/crop_screen/";
        /**
         * Reading this field or CROP_SCREEN_DIR initializes IChkCrop and calls
         * ApplicationGetter.get(). Reading only CROP_SCREEN_FILE_NAME does not, since that literal
         * is inlined.
         */
        String ENG_CROP_SCREEN_DIR = ApplicationGetter.get().getCacheDir().getAbsolutePath()
                + "/arhomework/eng_44crop_screen/";
        /**
         * Each directory ends with a slash, so plain concatenation forms the full path:
         * CROP_SCREEN_DIR + CROP_SCREEN_FILE_NAME gives <cache
         * dir>/arhomework/crop_screen/crop_screen_file.jpg.
         */
        String CROP_SCREEN_FILE_NAME = "crop_screen_file.jpg";

    }

    /**
     * 判题结果截图存储路径及限制
     */
    interface IChkResult {
        /**
         * 结果截图存储路径
         */
        String RESULT_SCREEN_DIR
                = ApplicationGetter.get().getCacheDir().getAbsolutePath()
                + "/arhomework/result_screen/";
        /**
         * Joined to RESULT_SCREEN_DIR in the same way, it gives one fixed file path under the
         * cache directory.
         */
        String RESULT_SCREEN_FILE_NAME = "result_screen_file.jpg";

        /**
         * 宽高比限制
         */
        float PIC_SIZE_WH_RATIO_LIMIT = 4f / 3;
    }

    /**
     * 调相机返回截对图地址需要用到的(主要SP文件)常量
     */
    interface ISharedPre {
        /**
         * 调相机返回截对图地址需要用到的(主要SP文件)常量
         */
        String HW_SP_NAME = "hw_sp_name";

        /**
         * 调相机返回截对图地址需要用到的(主要SP文件)常量
         */
        String HW_KEY_CBD_ENTITY = "hw_key_cdb_entity";

        /**
         * 调相机返回截对图地址需要用到的(主要SP文件)常量
         */
        String HW_KEY_ENG_COMP_FRT_USE_APP = "hw_key_eng_comp_frt_use_app";
        /**
         * 调相机返回截对图地址需要用到的(主要SP文件)常量
         */
        String HW_KEY_FRT_USE_APP = "hw_key_frt_use_app";


        /**
         * 调相机返回截对图地址需要用到的(主要SP文件)常量
         */
        String HW_DIAGN_FILE_NAME = "hw_diagn_file_name";
        /**
         * 进行页码检测前的旧图片
         */
        String HW_DIAGN_FILE_NAME_ONE = "hw_diagn_file_name_one";
        /**
         * 进行页码检测前的旧图片上一次保存的地址
         */
        String HW_DIAGN_FILE_NAME_TWO = "hw_diagn_file_name_two";
        /**
         * 进行页码检测前的旧图片合并后的地址
         */
        String HW_DIAGN_FILE_NAME_COMBINED = "hw_diagn_file_name_combined";

        /**
         * There are three key groups, one per model in IAIModel, each with a name, dir and version
         * key. All nine key strings are distinct, so no two models share a preference entry.
         */
        String HW_PAGE_MODEL_NAME = "hw_page_model_name";
        String HW_PAGE_MODEL_DIR = "hw_page_model_dir";
        String HW_PAGE_MODEL_VERSION = "hw_page_model_version";

        String HW_SHELTER_MODEL_NAME = "hw_shelter_model_name";
        String HW_SHELTER_MODEL_DIR = "hw_shelter_model_dir";
        String HW_SHELTER_MODEL_VERSION = "hw_shelter_model_version";


        String HW_BLUR_MODEL_NAME = "hw_blur_model_name";
        String HW_BLUR_MODEL_DIR = "hw_blur_model_dir";
        String HW_BLUR_MODEL_VERSION = "hw_blur_model_version";


    }

    interface ITips {
        String TIP_SVAE_BIT_ERR = "保存图片错误";
        String TIP_CAPTURE_ERR = "拍照错误";
        String TIP_CAPTURING = "拍照中";
        String TIP_SCANNING = "作业扫描中";
        String TIP_CHECKING = "检查作业中";
        /**
         * TIP_INCLINE, TIP_EX_INCLINE and TIP_ENG_INCLINE are three separate strings.
         * TIP_ENG_INCLINE differs from TIP_INCLINE only in the book word, so each flow can show
         * its own wording.
         */
        String TIP_INCLINE = "作业本太倾斜，请将书本摆正";
        String TIP_EX_INCLINE = "作文本太倾斜，请摆正";
        String TIP_ENG_INCLINE = "作文本太倾斜，请将书本摆正";
        String TIP_NO_BOOK = "请把作业本平放在平板前";
        String TIP_BOOK_CHK_FAILED = "书本检测失败";
        String TIP_SHADE = "手遮挡住内容，请移开手";
        String TIP_NO_EX_BOOK = "请将作业平放在平板前";
        String TIP_ENG_COMP_SCANNING = "作文扫描中";
        String TIP_NO_ENG_COMP_BOOK = "请把作文本平放在平板前";
    }

    interface IErrors {
        String NO_FILE_ERR = "文件不存在";
        String BIT_DEAL_ERR = "图片处理错误";
        String GET_ORI_BIT_ERR = "获取原图失败";
        String ROUTER_ERR = "路由错误";
        String REQUEST_ERR = "请求失败";
        String NET_RECONNECT = "网络重新连接";
        String UNKNOWN_ERR = "未知错误";
    }

    interface ITipSounds {
        /**
         * Five values here name .mp3 files. The four from INCLINE_SOUND_FILE_NAME to
         * BOOK_CHK_FAILED_SOUND_FILE_NAME hold sentences instead.
         */
        String CAPTURING = "hw_finish.mp3";
        String CHECKING = "hw_cerrect.mp3";
        String SCANNING_SOUND_FILE_NAME = "hw_scanning.mp3";
        String ENG_COMP_SCANNING_SOUND_FILE_NAME = "hw_eng_comp_scanning.mp3";
        /**
         * This holds the same text as ITips.TIP_INCLINE, and the next three match TIP_ENG_INCLINE,
         * TIP_NO_BOOK and TIP_BOOK_CHK_FAILED. Editing one copy leaves the other unchanged.
         */
        String INCLINE_SOUND_FILE_NAME = "作业本太倾斜，请将书本摆正";
        String ENG_INCLINE_SOUND_FILE_NAME = "作文本太倾斜，请将书本摆正";
        String NO_BOOK_SOUND_FILE_NAME = "请把作业本平放在平板前";
        String BOOK_CHK_FAILED_SOUND_FILE_NAME = "书本检测失败";
        String SHADE_SOUND_FILE_NAME = "hw_shade.mp3";
    }

    interface IErrTypes {
        int ERR_MODLE_1 = 1;
        int ERR_MODLE_2 = 2;
    }

    /**
     * 作文显示用到的值
     */
    interface IResultData {
        String LATEX_FLAG = "$$";
        /**
         * Carriage return plus line feed, two characters.
         */
        String LINE_BREAK = "\r\n";

        /**
         * The doubled backslash in the literal is a single backslash at run time, so the value is
         * a space followed by \frac{. Joined as FRAC_PREFIX + "1" + FRAC_JOINT + "2" + FRAC_SUFFIX
         * and wrapped in FRAC_STR_PREFIX and FRAC_STR_SUFFIX, the pieces give "$$  \frac{1}{2}
         * $$".
         */
        String FRAC_PREFIX = " \\frac{";
        /**
         * FRAC_SIGNAL_1 and FRAC_SIGNAL_2, together with the comma in FRAC_PARAMS_JOINT, spell a
         * plain-text form such as frac(1,2).
         */
        String FRAC_SIGNAL_1 = "frac(";
        String FRAC_SIGNAL_2 = ")";
        String FRAC_SUFFIX = "}";
        String FRAC_JOINT = "}{";
        String FRAC_PARAMS_JOINT = ",";
        String FRAC_STR_PREFIX = "$$ ";
        String FRAC_STR_SUFFIX = " $$";
    }

    /**
     * 模糊检测常量
     */
    interface IChkDetc {
        String FROM_DETC = "from_detc";
        String ERR_NO_NET = "err_no_net";
        String ERR_NO_AR_PHOTO = "err_no_ar_photo";
        /**
         * Both folder names start and end with a slash.
         */
        String ECR_DIR_NAME = "/ecrypt/";
        String BLUR_ECR_DIR_NAME = "/blur_ecrypt/";
    }

    interface IStableDetc {
        /**
         * 设备平行稳定度降低倍数
         */
        int STABLE_SCALE = 100;
        /**
         * 设备平行稳定度需要前后检测到的照片次数间隔，次数之差越小，相机放置的水平位置越稳定
         */
        int STABLE_COUNT = 10;
    }

    /**
     * 清晰度检测常量
     */

    interface IVagueRecog {
        /**
         * 清晰度进行下采样后分辨率
         */
        int MAX_WIDTH = 500;
        /**
         * Together with MAX_WIDTH, this bounds the image to a 500 by 500 box.
         */
        int MAX_HEIGHT = 500;

        /**
         *  清晰度阀值，可修改这个 阀值调节灵敏度
         */
        double VAGUE_LIMIT = 300D;
    }

    /**
     * 构图检测常量
     */
    interface IContetDetc {
        /**
         *  倾斜角度 可修改这个值来调节倾斜灵敏度
         */
        int INCLINE_LIMIT = 10;
        /**
         * 书本占比度，可修改这个 阀值调节灵敏度
         */
        int CREDIT_LIMIT = 40;
    }

    /**
     * 穿透状态常量
     * <p>
     * 目前传递给外层语文是否无书本
     */
    interface IBookDectState {
        /**
         * 阻塞
         */
        int BOOK_BLOCK = 0;
        /**
         *不阻塞
         */
        int BOOK_NOBLOCK = 1;
        /**
         * 无书本
         */
        int NOBOOK = 2;
        /**
         * 无书本状态置状态限制时间
         */
        int NOBOOK_TIME_LIMIT = 10000;

    }
    interface IDiagnoseType {
         int HW_DIAGNOSE = 1;
         int MIST_DIAGNOSE = 2;
         String DIAGNOSE_TYPE="diagnose_type";

    }

    /**
     * 图片处理相关文件夹地址以及名称
     */
    interface IImgDeal {
        /**
         * 原始图片的文件名称
         */
        String SRC_FILE_NAME = "src_file.jpg";

        /**
         * Touching any path field of IImgDeal initializes the whole interface. That runs every
         * ApplicationGetter.get() call below, and YxpMachineCompatUtils.getMachineName() for
         * CLOUD_SRC_PIC_DIR.
         */
        String SRC_DIR_NAME = ApplicationGetter.get().getCacheDir().getAbsolutePath() + "/arhomework/src/";

        /**
         * 查询云端图片名称
         */
        String CLOUD_SRC_PIC_DIR = "hw_chk_src_pic/" + YxpMachineCompatUtils.getMachineName();

        /**
         * 云端返回图片的本地存储路径
         */
        String CLOUD_SRC_PIC_LOCAL_DIR = ApplicationGetter.get().getCacheDir().getAbsolutePath()
                + "/hw_chk_pic/p712/";
        /**
         * 云端返回图片名称
         */
        String CLOUD_SRC_PIC_NAME = "cloud_src.jpg";

        /**
         * 检测文件名(有了这个就可以直接将yuv装为bitmap了) (判题结果区yuv数据)
         */
        String PREVIEW_DIR_NAME = ApplicationGetter.get().getCacheDir().getAbsolutePath()
                + "/arhomework/preview/";
        String PREVIEW_FILE_NAME = "preview_file.jpg";

        /**
         * 测试文件名(测试数据，相机数据)
         */
        String TEST_SRC_DIR_NAME = ApplicationGetter.get().getCacheDir().getAbsolutePath()
                + "/arhomework/test_src/";
        String TEST_SRC_FILE_NAME = "test_src.yuv";

        /**
         * (注意这是判题zip包的预览文件文件)
         */
        String OCR_RESULT_FILE_DIR_NAME = ApplicationGetter.get().getCacheDir().getAbsolutePath()
                + "/arhomework/ocr_result/";
        String OCR_RESULT_FILE_NAME = "ocr_result.txt";

        /**
         * 增强后图片的存储路径及文件名称
         */
        String ENHAN_BITMAP_RESULT_DIR_NAME = ApplicationGetter.get().getCacheDir()
                .getAbsolutePath() + "/arhomework/enhan_bitmap/";
        String ENHAN_BITMAP_FILE_NAME = "enhan_bitmap_file.jpg";

        /**
         * 处理一：检测页码返回的data识别结果文件名称及文件夹路径
         */
        String KEY_STORE_RESULT_DIR_NAME = ApplicationGetter.get().getCacheDir()
                .getAbsolutePath() + "/arhomework/key_store/";


        String KEY_STORE_BITMAP_FILE_NAME = "key_store_bitmap_file.jpg";
        String ENG_KEY_STORE_BITMAP_FILE_NAME = "eng_key_store_bitmap_file.jpg";

        /**
         * 检测页码返回的data识别结果yuv文件名称及文件夹路径
         */
        String YUV_RESULT_DIR_NAME = ApplicationGetter.get().getCacheDir()
                .getAbsolutePath() + "/arhomework/yuv/";
        String DETC_RESULT_YUV_FILE_NAME = "detc_result_yuv_file.yuv";

        /**
         * 处理三：定义存储裁剪图片文件夹地址以及名称(需要外出时候才传递图片)
         */
        String DIAGN_RESULT_DIR_NAME = ApplicationGetter.get().getCacheDir()
                .getAbsolutePath() + "/arhomework/diagn_store/";

        /**
         * A fixed absolute path under /tmp, not derived from the cache directory as
         * DIAGN_RESULT_DIR_NAME is; it is also a compile-time constant.
         */
        String DIAGN_RESULT_DIR_NAME_COMMON = "/tmp/arhomework/diagn_store/";
        String DIAGN_KEY_STORE_BITMAP_FILE_NAME = "diagn_key_store_bitmap_file.jpg";
        String DIAGN_KEY_STORE_BITMAP_FILE_NAME_ONE = "diagn_key_store_bitmap_file_one.jpg";
        String DIAGN_KEY_STORE_BITMAP_FILE_NAME_TWO = "diagn_key_store_bitmap_file_two.jpg";
        String DIAGN_KEY_STORE_BITMAP_FILE_NAME_tmp = "diagn_key_store_bitmap_file_tmp.jpg";


        /**
         * START_OFFSET and DURATION share their names with IHwPathConstant.IImgDeal, where both
         * are 1000. Here they are 0 and 600, so which interface is imported decides the value.
         */
        long START_OFFSET = 0;

        long DURATION = 600;
    }

}
