/*
 * Reads a system property by key through ACopy.invokeStatic, casting the result to String.
 */
package com.dortevio.exam.util;

@ACopy.CopyFrom("android.os.SystemProperties")
public class SystemPropertiesCopy extends ACopy {

    public static String get(String key) {
        return (String) invokeStatic(key);
    }

}
