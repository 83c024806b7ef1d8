/*
 * Holds the string keys and numeric flags that screens of the homework-checking flow pass in
 * intents, along with a few fixed paths. Several nested names, IChkResult, IChkDetc and IImgDeal,
 * also exist in IHwChkConstants with other contents. A qualified reference therefore resolves
 * according to which outer interface is imported.
 */
package com.dortevio.constants;

public interface IHwPathConstant {
    //桌面入口
    //底层进行业务处理，删除 入口
    interface IHwChkType{
        //桌面
        int HW_NORMAL=10000;
        //外层相机
        int HW_OUTER=10001;
        //英语作文批改
        int HW_ENG_COMP=10002;
        //x系列
        int HW_DIAGN=10003;
    }
    /**
     * Extra keys exchanged with the outer caller. PIC_PATH here is "picPath", while
     * IChkResult.PIC_PATH is "pic_path", so the two are not interchangeable.
     */
    interface IOuterIntent{
        String THIRD_NAME="thirdName";
        String BACK_ACTION = "backAction";
        String GET_PHOTO = "getPhoto";
        String CHANGE_CAMERA_ACTION = "changeCameraAction";
        String PIC_PATH = "picPath";
    }
    //外层路径
    interface IOuterPath{
        String To_Hw_Path="com.dortevio.dohomeworktogether.submit_homework";
    }
    interface IToOuterIntent{
        String RETURN_NAME_KEY = "hw_chk";
        /**
         * Stored as the text "true", which is a String and not a boolean. If it is put into an
         * intent, the receiver must read it as a string.
         */
        String RETURN_NAME_VALUE = "true";
    }


    //判题界面路径
    interface IChkResult{
        /**
         * true is turn on the library. you should show nine btn,else them will be gone
         */
        String SHOW_BOTTOM_MENU = "isShowBottomMenu";

        String PIC_PATH = "pic_path";
        /**
         * 判题结果配置
         */
        String RESULT_STR = "result_str";
        /**
         * 将结果类型告知外部 结果类型有纯手写 纯印刷  见上面HW_CHK_TYPE
         */
        String RESULT_TYPE = "result_type";

        /**
         * 返回给介质，判题哪张图片
         */
        String BACK_PATH = "backPath";
        /**
         * although you will not call 'Finish',<br/>
         * {@link BaseActivity#onActivityResult(int, int, android.content.Intent)} onActivityResult
         * will be called !<br/>
         * <strong>NAME_KEY</strong> is for startActivityForResult which can be another Activity,
         * and
         * <strong>TARGET_NAME_KEY</strong> can be other packages' Activity!
         */
        String TARGET_NAME_KEY = "targetName";

        String NEED_UPLOAD_SRC_BIT_KEY = "uploadImg";
        /**
         * 宽
         */
        String CORRECT_PIC_WIDTH = "correct_pic_width";
        /**
         * 高
         */
        String CORRECT_PIC_HEIGHT = "correct_pic_height";


        /**
         * These extras travel under the texts "clientTime" and "recognizeTime", not under the
         * constant names.
         */
        String RESULT_MSG = "clientTime";
        String RECOG_MSG = "recognizeTime";

    }
    interface ICrop{
        String CROP_ACTION = "crop_action";
        String START_CROP = "start_crop";
        String CROP_RESULT_KEY = "crop_result_key";
    }
    interface IChkDetc{
        String DETC_ACTION = "detc_action";
        String START_DETC = "start_detc";
        /**
         * START_DETC_1 and DETC_ACTION_1 hold "crop_to_detc" and "crop_flag", texts that differ
         * from their constant names.
         */
        String START_DETC_1 = "crop_to_detc";
        String DETC_ACTION_1 = "crop_flag";

    }
    /**
     * 图片处理(预览、关键区图片)相关
     */
    interface IImgDeal {
        String IMG_PARAMS = "imgParams";
        String NEED_MANUALLY_CROP = "needManuallyCrop";
        /**
         * Flag values 1 and 0, kept beside the NEED_MANUALLY_CROP key.
         */
        int NEED_MANUALLY_CROP_FLAG = 1;
        int NO_NEED_MANUALLY_CROP_FLAG = 0;

        /**
         * 帧文件监听初始时间 (单位: 毫秒)
         */
        long START_OFFSET = 1000;

        /**
         * 帧文件监听执行间隔 (单位: 毫秒)
         */
        long DURATION = 1000;
        /**
         * 检测页码返回的data识别结果yuv文件名称及文件夹路径
         */
        String DETC_RESULT_YUV_FILE_NAME = "detc_result_yuv_file.yuv";
        /**
         * 检测页码返回的data识别结果yuv文件名称及文件夹路径
         */
        String YUV_RESULT_DIR_NAME = "/mnt/sdcard/arhomework/yuv/";
        /**
         * 新增 - 增强图片名称及存储路径
         */
        String ENHAN_BITMAP_FILE_NAME = "enhan_bitmap_file.jpg";
        /**
         * 新增 - 增强图片名称及存储路径
         */
        String ENHAN_BITMAP_RESULT_DIR_NAME = "/mnt/sdcard/arhomework/enhan_bitmap/";

        /**
         * 处理一：关键位置图片文件夹地址以及名称
         */
        String KEY_STORE_RESULT_DIR_NAME = "/mnt/sdcard/arhomework/key_store/";
        /**
         * Same file name as IHwChkConstants.IImgDeal.KEY_STORE_BITMAP_FILE_NAME, but here the
         * folder is a fixed /mnt/sdcard path, while the other lies under the app cache directory.
         */
        String KEY_STORE_BITMAP_FILE_NAME = "key_store_bitmap_file.jpg";
    }

    /**
     * 试卷判题结果传递参数
     */
    interface IPaperChkResult {

        String DIAGN_ENTITY = "diagn_entity";
        String CHANGED_ENTITY = "changed_entity";
        String IS_CHANGE = "isDataChange";
        String CURRENT_POSITION = "current_position";
        String RESULT_ID = "resultId";

    }  interface IHelp{
        /**
         * 跳转引导页传递参数
         */
        String PAGE_INDEX = "pageIndex";
    }
    /**
     * 英语作文判题结果传递参数
     */
    interface IEngCompChkResult {


        /**
         * 从截图界面返回的编号
         */
        String PIC_URL = "picUrl";
        String ENG_COMP_CHK_RESULT_STR= "eng_comp_chk_result_str";
        String CORRECT_RESULT_BEAN = "correct_result_bean";

        String LOAD_DATA_TYPE="load_data_type";
        String COMPOSITION_TEXT="compositionText";

        String LOAD_DATA="load_data";
        /**
         * 从网络进入重试
         */
        int LOAD_DATA_TYPE_DEFAULT =0;


        /**
         * LOAD_DATA_TYPE_DEFAULT (0) and this value (1) are the two values defined for the
         * LOAD_DATA_TYPE key.
         */
        int LOAD_DATA_TYPE_LOCAL = 1;

    }

}
