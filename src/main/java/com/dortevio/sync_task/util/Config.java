package com.dortevio.sync_task.util;

import com.dortevio.player.util.ConfigUtil;

/**
 * 用 SD 卡根目录下的 key=value 文件覆盖 configClass 的静态字段（同 ConfigUtil.readConfig）
 */
public class Config {

    public static void initConfig(Class configClass, String fileName) {
        ConfigUtil.readConfig(fileName, configClass);
    }
}
