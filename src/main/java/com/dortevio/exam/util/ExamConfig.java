/*
 * Holds static settings that the static initializer overwrites from exam_lib.cfg on first use of
 * the class, logging all values when DEBUG_CONFIG ends up true.
 */
package com.dortevio.exam.util;

/**
 * 试题库的全局配置信息，可由sdcard中的exam_lib.cfg动态修改
 */
public class ExamConfig {

    public static boolean DEBUG_RES = false;

    /**
     * 是否打印exam_lib.cfg，动态配置的变量值。
     */
    public static boolean DEBUG_CONFIG = false;

    public static int PEN_SIZE = 10;

    static {
        ConfigUtil.readConfig("exam_lib.cfg", ExamConfig.class);
        if (DEBUG_CONFIG) {
            ConfigUtil.printConfig(ExamConfig.class);
        }
    }
}
