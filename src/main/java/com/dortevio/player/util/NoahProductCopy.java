/*
 * Returns three product strings through ACopy's invokeStatic, linked to the class named in
 * CopyFrom, and caches each one in a static field after the first fetch.
 */
package com.dortevio.player.util;

import com.selvotec.util.ACopy;

@ACopy.CopyFrom("com.dortevio.fw.noahsys.util.NoahProduct")
public class NoahProductCopy extends ACopy {
 
    private static String productId;
    private static String productName;
    private static String noahSubModel;


    public NoahProductCopy() {
        
    }

    public static String getProductID() {
        if (productId == null) {
            // Only a non-null result is cached; a null result makes the next call run invokeStatic
            // again.
            productId = (String) invokeStatic();
        }
        return productId;
    }

    public static String getProductName() {
        if (productName == null) {
            productName = (String) invokeStatic();
        }
        return productName;
    }

    public static String getNoahSubModel() {
        if (noahSubModel == null) {
            noahSubModel = (String) invokeStatic();
        }
        return noahSubModel;
    }

}
