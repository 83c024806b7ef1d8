package com.dortevio.constants;

/**
 * 云存储设置。
 */
public class HwConfig {
    /** 本程序上传文件在云存储中的根目录 */
    public static final String CLOUD_ROOT_DIR = "dortevio";
}
