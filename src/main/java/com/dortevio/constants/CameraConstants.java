package com.dortevio.constants;

/**
 * 相机相关的开关与参数（本机型的取值）。
 */
public class CameraConstants {
    /** 调试：输出处理中间图片与耗时 */
    public static final boolean DEBUG_PIC = false;
    /** 调试：保存相机原图 */
    public static final boolean DEBUG_SOURCE_PIC = false;
    /** 多功能相机（拍照与预览共用一个相机，识别结果分发给各监听者） */
    public static final boolean MULTI_FUNC_CAMERA = false;
    /** 预览模式取图（否则拍照取图） */
    public static final boolean ENABLE_PREVIEW_MODE = false;
    /** 拍照图像格式，见 NoahImageFormat：I420，CFProcessor、ArlibUtils 与指尖识别都按 I420 读取拍得的帧 */
    public static final int CAMERA_DEFAULT_FORMAT = NoahImageFormat.NOAH_IMAGE_FORMAT_I420;
    /** 相机帧率：15、20 或 30 */
    public static final int CAMERA_FRAME = 15;
    public static final boolean CAMERA_ZOOM_ENABLE = false;
    /** 使用 MTK MDP 做图像格式转换 */
    public static final boolean ENABLE_MTK_MDP = false;
    /** 可升降（外接）摄像头 */
    public static final boolean EXTENDABLE_CAMERA = false;
    /** 可翻转摄像头 */
    public static final boolean FLIP_CAMERA = false;
}
