/*
 * Holds the shared constants for talking to a Bluetooth microphone: link-state values, one-byte
 * sign and mode payloads, integer command codes grouped by mode, and integer return codes reported
 * back. It also holds firmware-update states and errors, plus the broadcast actions, extra keys
 * and device identity strings used around them. There is no logic here. Each nested class only
 * groups values, so callers refer to them directly, as in BTcmd.TestCmd.CMD_TEST_START.
 * ServiceTool reads the name and address-prefix constants to recognise the device.
 */
package com.elravo.ssp.micaidl;

public class BTcmd {

    /**
     * Constants not tied to one mode: link states, sign and mode payloads, query command codes,
     * intent actions and extras, and the identity strings that ServiceTool.isOurYxpMic checks.
     */
    public static class CommonCmd{
        //命令模式的状态值
        public final static int MIC_BT_DISCONNECT = 0;
        /**
         * Values 2 to 4 are not assigned here, so the updating state 5 stands apart from connect
         * and disconnect.
         */
        public final static int MIC_BT_CONNECT = 1;
        public final static int MIC_BT_UPDATING = 5;

        //命令集
        public final static byte[] SIGN_THINKING = { 2 };
        /**
         * Each sign and mode is a one-element byte array that can be sent as a raw payload. These
         * arrays are shared static instances, so writing into one changes it for every later user.
         */
        public final static byte[] SIGN_PLAYING = { 0 };
        public final static byte[] SIGN_STOP = { 1 };

        /**
         * Mode bytes 1 through 7 and 10 are taken, so a new mode needs a byte not already in this
         * list.
         */
        public final static byte[] MODE_TEST = { 1 };
        public final static byte[] MODE_KSING = { 2 };
        public final static byte[] MODE_LOCAL_SD = { 3 };
        public final static byte[] MODE_INTELLI_VOICE = { 4 };
        public final static byte[] MODE_WECHAT = { 5 };
        public final static byte[] MODE_UPDATE = { 10 };
        public final static byte[] MODE_NO_HINT = { 6 };
        public final static byte[] MODE_WAKE = { 7 };

        /**
         * Query command codes are plain ints, the same form that the per-mode command classes
         * below use.
         */
        public final static int CMD_CURRENT_MODE = 0x2FD;//当前模式
        public final static int CMD_MODE_SETTING = 0x1DE6;//获取当前状态
        public final static int CMD_CURRENT_VERSION = 0x1DE7;//获取mcu版本号
        public final static int CMD_ELEC_LEVEL = 0x309;//电量

        /**
         * The test and ksing actions are private and visible only within BTcmd. The wechat,
         * intelligent-voice and wake actions are public, for senders and receivers elsewhere.
         */
        private final static String ACTION_OPEN_KSING = "com.elravo.ssp.action.open.ksing";
        private final static String ACTION_OPEN_TEST = "com.elravo.ssp.action.open.test";
        public final static String ACTION_OPEN_WECHAT = "com.elravo.ssp.action.open.wechat";
        public final static String ACTION_OPEN_INTEL_VOICE = "com.elravo.ssp.action.open.intell_voice";
        //唤醒点亮的小悠
        public final static String ACTION_OPEN_XIAO_YOU = "com.elravo.ssp.action.wakeup.xiao.you";
        /**
         * Extra key that goes with ACTION_OPEN_WECHAT.
         */
        public final static String KEY_ACTION_OPEN_WECHAT = "isLongPress";

        /**
         * Action and extra key for the Bluetooth-operating broadcast. The action string starts
         * with the same package name that ServiceTool binds to.
         */
        public final static String NOAH_SEND_KEY_OPERATE_BT = "isOpen";
        public final static String NOAH_SEND_ACTION_OPERATE_BT = "com.dortevio.noahmicoperator.send.action.operate.bluetooth";

        /**
         * ServiceTool.isOurYxpMic requires an exact name match with BT_MIC_NAME. Unless a system
         * property turns the check off, it also requires an address starting with this three-octet
         * prefix.
         */
        public final static String BT_MIC_MAC_PREFIX = "59:58:50";
        public final static String BT_MIC_NAME = "YXP T1";

        /**
         * Short mode names, one for each mode that also has an open action.
         */
        public final static String NAME_TEST = "test";
        public final static String NAME_KSING = "ksing";
        public final static String NAME_WECHAT = "wechat";
        public final static String NAME_INTEL_VOICE = "intel_voice";
    }

    //唤醒命令
    public static class WakeCmd {
        //唤醒模式
        public final static int CMD_WAKE_START = 0x51;
        /**
         * Start and stop codes within one mode are consecutive, as with 0x51 and 0x52 here.
         */
        public final static int CMD_WAKE_STOP = 0x52;
    }

    //安静模式命令
    public static class NoHintCmd {
        //安静模式
        public final static int CMD_NO_HINT_START = 0x47;
        public final static int CMD_NO_HINT_STOP = 0x48;
    }

    //试听模式命令集
    public static class TestCmd {
        //试听模式
        public final static int CMD_TEST_START = 0x0A;
        public final static int CMD_TEST_STOP = 0x0B;
    }

    //K歌模式命令
    public static class KsingCmd {
        //K歌模式
        public final static int CMD_KSING_START = 0x1;
        /**
         * At 0x1 and 0x2, the K-sing start and stop codes are the lowest command codes in BTcmd.
         */
        public final static int CMD_KSING_STOP = 0x2;
    }

    //微信命令
    public static class WechatCmd {
        //微信聊天
        public final static int CMD_WECHAT_STATUS_RESPOND = 0x1E;//开始状态
        /**
         * Wechat uses three consecutive codes, in the order status, start, stop, running from 0x1E
         * to 0x20.
         */
        public final static int CMD_WECHAT_START_RESPOND = 0x1F;//开始聊天
        public final static int CMD_WECHAT_STOP_RESPOND = 0x20;//结束聊天
    }

    //智能语音命令
    public static class IntellVoiceCmd {
        //智能语音
        public final static int CMD_START_INTELL_VOICE_RESPOND = 0x28;//开始智能语音回复
        public final static int CMD_OPERATE_INTELL_VOICE_RESPOND = 0x29;//进行智能语音回复
    }

    /**
     * 返回码集合
     */
    public static class RetCode {
        //fatal
        public final static int RET_FATAL = 0x32;

        //mic唤醒， 开始录取人声
        public final static int RET_WAKE_START_RESPOND = 0x24F;
        //mic智能唤醒, 开始回复语音播放
        public final static int RET_START_INTELL_VOICE_RESPOND = 0x35;
        //mic智能唤醒, 结束回复语音播放
        public final static int RET_STOP_INTELL_VOICE_RESPOND = 0x36;

        /**
         * Return codes fall into two ranges. Single events and end-of-stream markers use 0x32 to
         * 0x42, and the PCM data streams use 0x1FE to 0x203. The wake-start code 0x24F sits apart
         * from both.
         */
        public final static int RET_USELESS = 0x37;

        //微信返回, 回放存储声音
        public final static int RET_WECHAT_PLAY_RESPOND = 0x38;
        //微信返回, 开始录取人声
        public final static int RET_WECHAT_START_RESPOND = 0x39;
        //微信返回, 结束录取人声
        public final static int RET_WECHAT_STOP_RESPOND = 0x3A;

        //上传数据
        public final static int RET_UPDATE_DATE = 0x3B;
        //K歌 结束回复pcm数据
        public final static int RET_STOP_KSING_PCM_DATA = 0x3C;
        //试听模式 结束回复pcm数据
        public final static int RET_STOP_TEST_PCM_DATA = 0x3D;
        //返回电池电量
        public final static int RET_ELET_LEVEL_DATA = 0x3E;
        //模式状态
        public final static int RET_MODE_STATUS = 0x3F;
        //安静模式 结束回复pcm数据
        public final static int RET_STOP_NO_HINT_PCM_DATA = 0x40;
        //唤醒模式 结束回复pcm数据
        public final static int RET_STOP_WAKE_PCM_DATA = 0x42;

        //K歌pcm数据
        public final static int RET_KSING_PCM_DATA = 0x1FE;
        //试听pcm数据
        public final static int RET_TEST_PCM_DATA = 0x1FF;
        //微信pcm数据
        public final static int RET_WECHAT_PCM_DATA = 0x200;
        //智能唤醒pcm数据
        public final static int RET_INTELL_PCM_DATA = 0x201;
        //唤醒pcm数据
        public final static int RET_WAKE_PCM_DATA = 0x203;
        //智能无提示唤醒 pcm数据
        public final static int RET_NO_HIT_PCM_DATA = 0x202;
    }

    /**
     * These ints overlap other groups: UPDATE_FINISH equals MIC_BT_UPDATING at 5, and error codes
     * 1 to 4 equal mode bytes. A receiver must therefore know which group a value came from.
     */
    public static class UpdateCmd {
        //升级模式
        public final static int UPDATE_MIC_BT = 999;

        public final static int UPDATE_FINISH = 5;
        public final static int UPDATE_ON = 6;

        // 异常
        public final static int UPDATE_ERROR_UNKNOWN = 153;
        //1. bt firewear too large: 固件太大了
        public final static int UPDATE_ERROR_FW_TOO_LARGE = 1;
        //2. bt firewear mismatch: 固件升级包的平台信息和升级固件不匹配，只有mtk升级固件包才可以用mtk平台的mic升级，所以也需要区别对待
        public final static int UPDATE_ERROR_FW_MISMATCH = 2;
        //3. bt firewear version name illegal: 版本号的长度最多允许16个字节的[a-zA-Z-0-9.]的字符串构成，所以需要判定固件升级包里面版本号的合法性
        public final static int UPDATE_ERROR_VERSION_NAME_ILLEGAL = 3;
        //4. PART升级包的校验码不正确，所以需要调用API获取每个PART的校验值，并和固件升级包的校验值对比，就知道是不是那个/那些PART的校验码不正确
        public final static int UPDATE_ERROR_PART_CHEKSUM_FAIL = 4;
    }
}
