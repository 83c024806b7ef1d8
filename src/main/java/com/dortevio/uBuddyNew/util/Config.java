package com.dortevio.uBuddyNew.util;

import com.dortevio.penwriterlib.utils.ConfigUtil;

/**
 * Reads "name=value" overrides of a class's static fields from a file under the external storage
 * root (the same reader as the handwriting library's).
 */
public class Config {

    public static void initConfig(Class<?> targetClass, String configFile) {
        ConfigUtil.readConfig(configFile, targetClass);
    }
}
