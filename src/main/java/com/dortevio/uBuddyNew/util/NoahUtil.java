/*
 * Builds a machine code from the system product ID by turning each '#' and '-' into '_'; for
 * example "AB#12-3" becomes "AB_12_3".
 */
package com.dortevio.uBuddyNew.util;

import com.dortevio.system.SystemLibrary;

public class NoahUtil {


    /** 获取机器唯一编码
     * @return  机器唯一编码
     * **/
    public static final String getMachineNo() {
        String productID = SystemLibrary.getProductID();
        if (productID == null) {
            return null;
        }
        String machineNo = productID.replace("#", "_");
        machineNo = machineNo.replace("-", "_");
        return machineNo;
    }
}
