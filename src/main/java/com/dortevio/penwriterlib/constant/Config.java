/*
 * Global, mutable switches read elsewhere: the OCR test server choice, logging, the resource
 * server base address and the recognition delay.
 */
package com.dortevio.penwriterlib.constant;

public class Config {
    /**
     * 是否使用OCR测试服务器
     */
    public static boolean ocrRecogTestServer = false;
    /** 是否输出日志 */
    public static boolean TEST_LOG = true;
    /** 服务器地址 */
    public static String BASE_URL_NEWURES = "https://res.example";

    /**
     * 延时识别时间
     * */
    public static long PEN_RECOG_DELAY = 00;
}
