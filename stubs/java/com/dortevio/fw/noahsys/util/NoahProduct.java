/*
 * Stand-in for the device firmware's product-info class (com.dortevio.fw.noahsys.util.NoahProduct,
 * part of the maker's system image, not served anywhere). Answers from android.os.Build.
 */
package com.dortevio.fw.noahsys.util;

import android.os.Build;

public class NoahProduct {

    /** Model name of the device, e.g. used lower-cased as a key of per-model settings. */
    public static String getProductName() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** Machine id of the device. */
    public static String getProductID() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    /** Product code name of the device. */
    public static String getProductNameCode() {
        return Build.PRODUCT == null ? "" : Build.PRODUCT;
    }
}
