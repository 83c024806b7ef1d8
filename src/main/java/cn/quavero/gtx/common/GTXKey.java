/*
 * Gathers the shared constants of the printer SDK: device name and SSID prefixes, UI message and
 * timing values, print element types, icon IDs, result codes, device and init states, setting
 * types and values, and image filter types with their config keys. The nested classes only group
 * the values and hold no state. Several top-level ints are public static but not final, so any
 * code can change them at runtime and every reader sees the change.
 */
package cn.quavero.gtx.common;

public class GTXKey {

    /**
     * The Cubinote SSID prefix equals BT_NAME.CUBNOTE_BLUETOOTH_NAME, so the same string serves
     * both name checks.
     */
    public static final String CUBINOTE_DEVICE_SSID = "Cubinote-";
    public static final String QUAVERO_DEVICE_SSID = "quavero-";
    public static final String QUAVERO_DEVICE_PASSWD = "YOUR_DEVICE_PASSWORD";

    /**
     * Unlike the constants around them, these ints are not final. The message codes 0, 1 and 2
     * must stay distinct so that a handler can tell them apart.
     */
    public static int REFRESH_TIME = 500;//刷新时间
    public static int MSG_WHAT_PROGRESS_CHANGED = 0;//进度变化
    public static int MSG_WHAT_HIDE_VIEW = 1;//影藏视图

    public static int HIDE_VIEW_DELAY_TIME = 5000;// 隐藏页面的延时时间
    public final static String KEY_FINISH_WIFI_CONFIG = "finish_wifi_config"; // 完成WiFi配置弹窗显示进度值key
    public static int MSG_NET_WORK_CHANGED = 2;// 网络变化的message

    public static final String KEY_DEVICE_GUID = "device_id"; // 设备guid key

    //数据格式
    public static class PRINT {

        /**
         * Element types stored in a print element's printType. TIME is the only negative value,
         * which keeps it apart from the content types 1 to 5.
         */
        public static final int TIME = -1;
        public static final int TEXT = 1;
        public static final int BARCODE = 2;
        public static final int QRCODE = 3;
        public static final int ICON = 4;
        public static final int IMAGE = 5;
    }

    //Gugu ID
    public static class ICON_ID {

        /**
         * Icon IDs differ by device family: the logo is 47 for G4, 5 for Teen and 57 for others,
         * and the solid line is 43, or 3 for Teen.
         */
        public static final int BOLD_LINE = 41;//粗实线
        public static final int DASH_LINE = 42;//虚线
        public static final int IMAGINARY_LINE = 43;//实线

        public static final int GUGU_LOGO_G4 = 47;//gugu logo
        public static final int ICON_PRIORITY_G4 = 49;//优先级
        public static final int GUGU_LOGO_TEEN = 5; // gugu logo teen
        public static final int IMAGINARY_LINE_TEEN = 3;  // 实线 teen
        public static final int GUGU_LOGO_OTHER = 57;//gugu logo others
        public static final int YD_GPPRO_LOGO = 68; // yd_gppro logo others
    }

    //蓝牙设备名称
    public static class BT_NAME {
        public static final String BLUETOOTH_G4_NAME = "G4";
        public static final String BLUETOOTH_G5_NAME = "G5";
        public static final String BLUETOOTH_YDO032 = "YDO032";
        public static final String BLUETOOTH_YDO041 = "YDO041";
        public static final String BLUETOOTH_G5SE = "QUAVERO_G5SE";
        public static final String BLUETOOTH_GO_PRO_C = "QUAVERO GO PRO C";
        public static final String CUBNOTE_BLUETOOTH_NAME = "Cubinote-";
        public static final String XIAO_YUAN_T2SE = "XiaoYuan-T2SE";
        public static final String QUAVERO_TEEN = "QUAVERO Teen";
    }

    //通用CALL BACK和cubinote通用
    public static class RESULT {

        public static final byte CUBINOTE_HEAD_HIGH = 0x12;
        public static final byte CUBINOTE_HEAD_LOW = 0x50;

        /**
         * Success codes are small positive numbers, and general failures run from -1000 down to
         * -1004. The filter errors continue the same negative sequence from -1005 to -1010.
         */
        public static final int COMMON_SUCCESS = 1; //一般命令成功
        public static final int COMMON_SINGLE_PKG_SUCCESS = 2; //打印单个包成功
        public static final int COMMON_UNKNOWN_ERROR = -1000; //未知异常
        public static final int COMMON_UNAUTHORIZED = -1001; //未授权
        public static final int COMMON_UNINITIALIZED = -1002; //未初始化
        public static final int COMMON_TIME_OUT = -1003; //超时
        public static final int COMMON_FAIL = -1004; // 指令执行失败
        public static final int SEND_SUCCESS = 11; // 发送成功

        public static final int FILTER_ERROR_GET_SIZE_ERROR = -1005; //获取大小错误
        public static final int FILTER_ERROR_HEIGHT_OUT = -1006; //图片高度过高
        public static final int FILTER_ERROR_FILE_NOT_EXIST = -1007; //图片文件错误
        public static final int FILTER_ERROR_FILE_TO_BITMAP_FAIL = -1008; //文件转化成bitmap失败
        public static final int FILTER_ERROR_IMAGE_PROCESS_FAIL = -1009; //图片处理失败
        public static final int FILTER_ERROR_BITMAP_TO_STRING_FAIL = -1010; //bitmap转化成string失败

        /**
         * These values overlap other codes in this class: 2 also means COMMON_SINGLE_PKG_SUCCESS.
         * A result must therefore be read together with the call that produced it.
         */
        public static final int FIND_DEVICE_GET_ONE = 2; //获取到设备
        public static final int FIND_DEVICE_FINISH_TASK = 3; //任务结束

        public static final int TEXT_CONTENT_NULL = 4;       // 文本为空
        public static final int TEXT_CONTENT_OUT = 5;        // 文本超出上限
        /**
         * 200 is the request success code, separate from COMMON_SUCCESS (1), which is used for
         * commands.
         */
        public static final int SUCCESS = 200;           // 请求成功
        public static final int MIXING_CONTENT_NULL = 6;  // 图文混排 内容为空
        public static final int SAVE_USERID_SUCCESS = 111; // 保存userID成功
        public static final int SAVE_USERID_FAILE = 110;  // 保存userID失败
    }

    //设备状态
    public static class DEVICE_STATE {
        public static final int NORMAL = 0;
        public static final int NO_PAPER = 1;
        public static final int OVER_TEMP = 2;
        /**
         * The value 3 equals NO_PAPER | OVER_TEMP (1 | 2). The battery states 4 and 5 do not
         * combine the same way, since 5 would read as 4 | 1.
         */
        public static final int NO_PAPER_AND_OVER_TEMP = 3;
        public static final int LOW_BATTERY = 4;
        public static final int NORMAL_BATTERY = 5;
    }

    //初始化状态
    public static class INIT_RESULT {
        /**
         * UNINITIALIZED is -1, so an int field that is still zero matches none of these states.
         */
        public static final int UNINITIALIZED = -1;
        public static final int INIT_SUCCESS = 1;
        public static final int INIT_FAIL = 2;
        public static final int INIT_EXCEPTION = 3;
    }


    //设置对象
    public static class SETTING {

        public static final int TYPE_PRINT_DEEP = 0;// 打印深度
        public static final int TYPE_DEVICE_LED = 1; // 旧设备LED
        public static final int TYPE_NOTE_PAPER_INFO = 2;//物理距离和旧设备自动关机时间
        /**
         * This is an alias of TYPE_NOTE_PAPER_INFO (2), so setting the auto-shutdown time uses the
         * same type code as paper info. Type 3 is not used in this list.
         */
        public static final int TYPE_AUTO_SHUTDOWN = TYPE_NOTE_PAPER_INFO; //自动关机时间
        public static final int TYPE_PRINT_DEEP_NEW = 4; // 更新打印深度
        public static final int TYPE_BATTERY_VALUE = 5; //查询新设备电池电量

        /**
         * Print depth levels run light 5, moderate 7 and dark 9.
         */
        public static final int VALUE_DEEP_LIGHT = 5;     // 低
        public static final int VALUE_DEEP_MODERATE = 7;  // 中
        public static final int VALUE_DEEP_DARK = 9;      // 高
        // 更新自动关机时间
        public static final int VALUE_SHUTDOWN_TIME_120 = 120;
        /**
         * Every shutdown value fits in one byte, so the 0..255 masking of shutDown in
         * GTXDeviceInfo leaves them unchanged.
         */
        public static final int VALUE_SHUTDOWN_TIME_180 = 180;
        public static final int VALUE_SHUTDOWN_TIME_240 = 240;
        public static final int VALUE_SHUTDOWN_TIME_10 = 10;
        public static final int VALUE_SHUTDOWN_TIME_30 = 30;
        public static final int VALUE_SHUTDOWN_TIME_60 = 60;
    }


    //批处理
    public static class FILTER {
        /**
         * Filter types run without gaps from 0x00 to 0x0D, then TYPE_GARY jumps to 20.
         */
        public static final int TYPE_DEFAULT = 0x00;        // 默认
        public static final int TYPE_IMAGE_ENHANCE = 0x01;     // 图片增强
        public static final int TYPE_YX_WORD_ENHANCE = 0x02;     // YX字体增强
        public static final int TYPE_WORD_ENHANCE = 0x03;      // 字体增强
        public static final int TYPE_SKETCH = 0x04;         // 素描
        public static final int TYPE_STROKE = 0x05;         // 描边
        public static final int TYPE_INVERTED = 0x06;      // 颜色反转
        public static final int TYPE_INK = 0x07;               // 水墨
        public static final int TYPE_EMBOSS = 0x08;           // 浮雕
        public static final int TYPE_NEGATIVE = 0x09;      // 底片
        public static final int TYPE_SHARP = 0x0A;          // 锐化
        public static final int TYPE_VIGNETTE = 0x0B;      // 暗角
        public static final int TYPE_TOON = 0x0C;              // 卡通
        public static final int TYPE_TOON2 = 0x0D;              // 卡通2
        public static final int TYPE_GARY = 20;   // 黑白画稿

        // 图片增强config
        public static final int CONFIG_CONTRAST = 0x00;      //对比度
        /**
         * Config keys 0x00 to 0x07 select a branch of ImageFilterConfig.setFilterParam.
         * ImageFilterConfig.resetDefaults resets keys 0x00 to 0x03 and 0x06 to 0x07.
         */
        public static final int CONFIG_BRIGHTNESS = 0x01;      //亮度
        public static final int CONFIG_ENHANCE_CONTRAST = 0x02;      //增强对比度
        public static final int CONFIG_ENHANCE_EFFECTS = 0x03;      //效果

        // YX字体增强config
        public static final int CONFIG_WORD_ENHANCE_C = 0x04;      //字体增强
        public static final int CONFIG_WORD_ENHANCE_WIDTH = 0x05;      //字体增强宽度

        public static final int CONFIG_GRAPHIC_CONTRAST = 0x06;      //图片模式，对比度
        public static final int CONFIG_GRAPHIC_BRIGHTNESS = 0x07;      //图片模式，亮度

    }
}
