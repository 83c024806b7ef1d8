package com.dortevio.aifinger.utils;

import com.dortevio.system.SystemLibrary;

/**
 * The device's product name, as the system library gives it.
 */
public class ProductUtils {

    public static String getProductName() {
        return SystemLibrary.getProductName();
    }
}
