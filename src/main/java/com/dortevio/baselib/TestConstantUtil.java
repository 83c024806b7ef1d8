/*
 * Answers identity lookups for the device, the product and the current user, each trying a value
 * supplied through KnowledgeConfig first and then falling back to system sources, and maps
 * education-stage ids to stage names.
 */
package com.dortevio.baselib;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.selvotec.util.NetUserUtil;

/**
 * 设备、产品与用户的常量和查询。
 */
public class TestConstantUtil {

    /**
     * Computed once when the class is first loaded, so a device id given to KnowledgeConfig after
     * that is not reflected here; getDevicesId still reads it anew on each call.
     */
    public static final String PRODUCT_ID = getDevicesId();
    public static final String PRODUCT_NAME = getProductName();

    /**
     * Indexed by stage id: 0 and 1 give 学前, 2 小学, 3 初中, 4 高中.
     */
    private static final String[] STAGE_NAMES = {"学前", "学前", "小学", "初中", "高中"};

    /**
     * 设备id：外部传入的设备id优先，否则取系统的 ANDROID_ID，再否则取序列号。
     */
    public static String getDevicesId() {
        String deviceId = KnowledgeConfig.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // Any exception from the ANDROID_ID lookup is printed and swallowed, so the method falls
        // through to Build.SERIAL.
        try {
            Application app = ApplicationGetter.get();
            if (app != null) {
                String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (!TextUtils.isEmpty(androidId)) {
                    return androidId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Build.SERIAL;
    }

    public static String getProductName() {
        return Build.MODEL;
    }

    public static String getProductBrand() {
        return Build.BRAND;
    }

    public static String getCompanyName() {
        return Build.MANUFACTURER;
    }

    public static String getStageNameById(int stageId) {
        if (stageId < 0 || stageId >= STAGE_NAMES.length) {
            return "";
        }
        return STAGE_NAMES[stageId];
    }

    public static String getStageNameById(String stageId) {
        try {
            // A non-numeric or null string makes parseInt throw, which yields ""; "3" gives 初中.
            return getStageNameById(Integer.parseInt(stageId));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 当前用户的原始id：外部传入的用户id优先，其次个人信息中的当前用户，再次外部传入的设备id。
     */
    public static String getCurrentOriginUserId() {
        String uid = KnowledgeConfig.getInstance().getOriginUserId();
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        try {
            uid = NetUserUtil.getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If all three sources are empty, the device id is returned as found, which may itself be
        // null or empty.
        if (TextUtils.isEmpty(uid)) {
            uid = KnowledgeConfig.getInstance().getDeviceId();
        }
        return uid;
    }
}
