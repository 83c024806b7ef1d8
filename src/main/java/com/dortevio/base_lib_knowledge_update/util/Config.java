package com.dortevio.base_lib_knowledge_update.util;

import com.dortevio.noahtoollib.debug.ConfigReader;

/**
 * 调试配置：把外部存储根目录下 file 中的 name=value 行写到 cls 的同名静态字段（见 ConfigReader）。
 */
public class Config extends ConfigReader {

    public static void initConfig(Class<?> cls, String file) {
        readConfig(cls, file);
    }
}
