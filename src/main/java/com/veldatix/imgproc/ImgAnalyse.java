package com.veldatix.imgproc;

public class ImgAnalyse {
    static {
        // If this library cannot be loaded, class initialization fails and blurDetect is never
        // reachable.
        System.loadLibrary("veldatix_img_analyse");
    }

    /**
     * 图片模糊检测
     * @param input ARGB_8888位图的整数数据
     * @param width 宽
     * @param height 高
     * @return 模糊度
     */
    public static native int blurDetect(int[] input, int width, int height);
}
